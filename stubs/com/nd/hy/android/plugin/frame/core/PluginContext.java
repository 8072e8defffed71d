// Stand-in for the maker's plugin frame (a host program, not served): what a plugin is created
// with, the Android context, the host the plugins extend (the course study screen, the video
// player) and the manager that holds the host's plugins.
package com.nd.hy.android.plugin.frame.core;

import android.content.Context;

public class PluginContext {
    private final Context context;
    private final Object host;
    private final PluginManager pluginManager = new PluginManager();

    public PluginContext(Context context, Object host) {
        this.context = context;
        this.host = host;
    }

    public Context getContext() {
        return context;
    }

    public Object getHost() {
        return host;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
