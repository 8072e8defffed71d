/*
 * Static helpers that read device and package facts from a Context's content resolver, package
 * manager and resources; none of them keeps state.
 */
package com.nd.up91.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Device and package facts.
 */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app cannot find its own package, this reports version code 0 instead of
            // throwing.
            return 0;
        }
    }

    public static boolean isLandscapeOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getScreenDimention(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Index 0 holds the width and index 1 the height; a 1080 by 1920 display gives {1080,
        // 1920}.
        return new int[] { dm.widthPixels, dm.heightPixels };
    }
}
