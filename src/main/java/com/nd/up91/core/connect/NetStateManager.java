package com.nd.up91.core.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态管理: answers whether the device is online, between init and onExit.
 */
public final class NetStateManager {

    private static Context sContext;

    private NetStateManager() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void onExit(Context context) {
        sContext = null;
    }

    /**
     * Whether a network connection is up; false before init.
     */
    public static boolean onNet2() {
        if (sContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
