// Stand-in for the maker's commons library (not served): format-style logging to android.util.Log
// ("message %s", args), formatted only when arguments are given.
package com.nd.hy.android.commons.util;

import android.util.Log;

public final class Ln {
    private static final String TAG = "Ln";

    private Ln() {
    }

    private static String format(Object message, Object... args) {
        String s = String.valueOf(message);
        return args.length > 0 ? String.format(s, args) : s;
    }

    public static int d(Object message, Object... args) {
        return Log.d(TAG, format(message, args));
    }

    public static int d(Throwable t, Object message, Object... args) {
        return Log.d(TAG, format(message, args), t);
    }

    public static int i(Object message, Object... args) {
        return Log.i(TAG, format(message, args));
    }

    public static int w(Object message, Object... args) {
        return Log.w(TAG, format(message, args));
    }

    public static int e(Object message, Object... args) {
        return Log.e(TAG, format(message, args));
    }

    public static int e(Throwable t, Object message, Object... args) {
        return Log.e(TAG, format(message, args), t);
    }
}
