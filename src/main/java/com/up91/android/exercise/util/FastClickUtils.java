package com.up91.android.exercise.util;

import android.os.SystemClock;

/**
 * Tells a second tap within half a second from a fresh one.
 */
public class FastClickUtils {

    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
