// Stand-in for the maker's video player (a host program, not served): watches the connectivity
// broadcasts while started (a(Context)) and tells its listeners the new network type; b(Context)
// stops it.
package com.nd.hy.android.video.plugins.network.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A singleton that, once a(Context) registers its receiver on the application context, reports
 * each connectivity broadcast's network type (none when not connected, otherwise Wi-Fi or mobile)
 * to weakly held listeners until b(Context) unregisters it.
 */
public class NetworkChangeMonitor {
    private static final NetworkChangeMonitor INSTANCE = new NetworkChangeMonitor();
    private final Set<b_2> listeners = Collections.newSetFromMap(new WeakHashMap<b_2, Boolean>());
    private Context registeredOn;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkType type = typeOf(context);
            List<b_2> copy;
            synchronized (listeners) {
                copy = new ArrayList<>(listeners);
            }
            for (b_2 l : copy) {
                l.onChange(type);
            }
        }
    };

    public static NetworkChangeMonitor a() {
        return INSTANCE;
    }

    public void a(b_2 listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public synchronized void a(Context context) {
        if (registeredOn == null) {
            registeredOn = context.getApplicationContext();
            registeredOn.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void b(Context context) {
        if (registeredOn != null) {
            registeredOn.unregisterReceiver(receiver);
            registeredOn = null;
        }
    }

    static NetworkType typeOf(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.TypeNone;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.TypeWifi : NetworkType.TypeMobile;
    }
}
