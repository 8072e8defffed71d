/*
 * Thin tagged wrappers over android.util.Log. Debug and info entries are written only when
 * BuildConfig.DEBUG is set, and errors always; String.valueOf turns a null message into the text
 * null.
 */
package com.nd.up91.core.util;

import android.util.Log;

import com.nd.up91.core.BuildConfig;

/**
 * Log with a tag, silent outside debug builds.
 */
public final class L {

    private L() {
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
