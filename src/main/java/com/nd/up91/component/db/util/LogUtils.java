/*
 * Sends debug text to the Android log under TAG while allowD is true; both are public static
 * fields that callers can change at any time.
 */
package com.nd.up91.component.db.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

    public static String TAG = "DbUtils";
    public static boolean allowD = true;

    private LogUtils() {
    }

    public static void d(String content) {
        if (allowD) {
            Log.d(TAG, content);
        }
    }
}
