// Stand-in for ActiveAndroid's util.Log: forwards to android.util.Log under the library's tag.
package com.activeandroid.util;

/**
 * Every call is forwarded whether or not logging is enabled, unlike ActiveAndroid's Log, which
 * writes only after logging is enabled and otherwise returns 0.
 */
public final class Log {
    private static final String TAG = "ActiveAndroid";

    private Log() {
    }

    public static int v(String msg) {
        return android.util.Log.v(TAG, msg);
    }

    public static int v(String tag, String msg) {
        return android.util.Log.v(tag, msg);
    }

    public static int d(String msg) {
        return android.util.Log.d(TAG, msg);
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int i(String msg) {
        return android.util.Log.i(TAG, msg);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int w(String msg) {
        return android.util.Log.w(TAG, msg);
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, msg);
    }

    public static int e(String msg) {
        return android.util.Log.e(TAG, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int e(String msg, Throwable tr) {
        return android.util.Log.e(TAG, msg, tr);
    }
}
