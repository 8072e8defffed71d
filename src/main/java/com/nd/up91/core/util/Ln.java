/*
 * Logs without an explicit tag by taking one from the call stack: tag walks the current thread's
 * frames and uses the simple name of the first class outside Ln, java.* and dalvik.*. Debug
 * entries are dropped outside debug builds; error entries, with or without a Throwable, are always
 * written.
 */
package com.nd.up91.core.util;

import android.util.Log;

import com.nd.up91.core.BuildConfig;

/**
 * Log without a tag: the message is formatted with String.format when arguments follow it, and
 * the calling class names the entry.
 */
public final class Ln {

    private Ln() {
    }

    public static void d(Object msg, Object... args) {
        if (BuildConfig.DEBUG) {
            Log.d(tag(), format(msg, args));
        }
    }

    public static void e(Object msg, Object... args) {
        Log.e(tag(), format(msg, args));
    }

    public static void e(Throwable t, Object msg, Object... args) {
        Log.e(tag(), format(msg, args), t);
    }

    private static String format(Object msg, Object[] args) {
        String s = String.valueOf(msg);
        // Without arguments the text is used as it is, so a message containing a stray % never
        // reaches String.format.
        return args.length > 0 ? String.format(s, args) : s;
    }

    private static String tag() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : trace) {
            String name = element.getClassName();
            // A call from com.nd.up91.core.view.SweetActivity gets the tag SweetActivity; when no
            // frame qualifies, the tag is Ln.
            if (!name.equals(Ln.class.getName()) && !name.startsWith("java.") && !name.startsWith("dalvik.")) {
                return name.substring(name.lastIndexOf('.') + 1);
            }
        }
        return "Ln";
    }
}
