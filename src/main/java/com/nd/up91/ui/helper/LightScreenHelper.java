/*
 * Static helpers for screen brightness on a 0–255 scale: switching the system mode to manual,
 * reading and saving the system brightness setting, and applying a brightness to one activity's
 * window only. Writing system settings requires the platform's write-settings permission.
 */
package com.nd.up91.ui.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度: reads, sets and saves the screen brightness (0-255).
 */
public final class LightScreenHelper {

    private static final int MAX_BRIGHTNESS = 255;

    private LightScreenHelper() {
    }

    public static void stopAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static int getScreenBrightness(Activity activity) {
        // Returns 255 when the setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, MAX_BRIGHTNESS);
    }

    /**
     * Sets the brightness of this activity's window.
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window brightness is a 0.0–1.0 fraction, so 128 becomes 128 / 255 ≈ 0.502. The float
        // cast avoids integer division, which would give 0 for any value under 255.
        lp.screenBrightness = brightness / (float) MAX_BRIGHTNESS;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Stores the brightness as the system setting.
     */
    public static void saveBrightness(ContentResolver resolver, int brightness) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        // Notifies observers registered on the brightness setting's URI that its value changed.
        resolver.notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
    }
}
