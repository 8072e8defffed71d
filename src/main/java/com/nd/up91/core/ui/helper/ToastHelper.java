/*
 * Shows short toasts from any thread: calls made off the main thread are reposted to a Handler on
 * the main looper. The overloads without a Context use the application context. After setBGColor
 * stores a non-zero color, every later toast is a plain TextView with that background, white text
 * and padding; zero keeps the system look.
 */
package com.nd.up91.core.ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.up91.core.base.App;

/**
 * 提示工具: short toasts, shown on the main thread; after setBGColor they use that background.
 */
public final class ToastHelper {

    private static int sBGColor = 0;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    public static void setBGColor(int color) {
        sBGColor = color;
    }

    public static void toast(String msg) {
        toast(App.getApplication(), msg);
    }

    public static void toast(int resId) {
        toast(App.getApplication(), resId);
    }

    public static void toast(Context context, int resId) {
        toast(context, context.getString(resId));
    }

    public static void toast(final Context context, final String msg) {
        // Off the main thread, the same call is posted to the main looper and runs again there,
        // where this check passes and the toast is built.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    toast(context, msg);
                }
            });
            return;
        }
        Toast toast;
        if (sBGColor != 0) {
            TextView view = new TextView(context);
            // Ten density-independent pixels; on a screen with density 2.0 this gives 20 px of
            // padding on each side.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setBackgroundColor(sBGColor);
            view.setTextColor(Color.WHITE);
            view.setText(msg);
            toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
