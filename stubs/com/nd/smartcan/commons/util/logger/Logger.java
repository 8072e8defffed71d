// Stand-in for the SDP commons logger.
package com.nd.smartcan.commons.util.logger;

import android.util.Log;

/**
 * Stand-in for the SDP commons logger: logs through a replaceable strategy (android.util.Log by
 * default).
 */
public class Logger {
    private static ILogStrategy strategy = new ILogStrategy() {
        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }
    };

    public static void setStrategy(ILogStrategy s) {
        strategy = s;
    }

    public static void d(String tag, String msg) {
        strategy.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        strategy.e(tag, msg);
    }
}
