// Stand-in for the maker's plugin frame (a host program, not served): holds one host's plugins by
// entry id, inflates their views into the host's container, runs their lifecycle in order and keeps
// them on the event bus (for their @ReceiveEvents methods) from load to unload.
package com.nd.hy.android.plugin.frame.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.bus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private final Map<String, AbsPlugin> plugins = new LinkedHashMap<>();

    /** The plugin registered under the entry id, or null. */
    public AbsPlugin a(String id) {
        return plugins.get(id);
    }

    public List<AbsPlugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    /** Loads the plugin: onLoad, on the bus, its view inflated into the container, onBindView, onCreated, onAttach. */
    public void load(AbsPlugin plugin, ViewGroup container) {
        plugins.put(plugin.getPluginEntry().getId(), plugin);
        plugin.onLoad();
        EventBus.register(plugin);
        int layout = plugin.getPluginEntry().getLayoutId();
        if (layout != 0) {
            View view = LayoutInflater.from(container.getContext()).inflate(layout, container, false);
            container.addView(view);
            plugin.setView(view);
            plugin.onBindView(view);
        }
        plugin.onCreated();
        plugin.onAttach();
    }

    public void appStart() {
        for (AbsPlugin p : getPlugins()) p.onAppStart();
    }

    public void resume() {
        for (AbsPlugin p : getPlugins()) p.onResume();
    }

    public void pause() {
        for (AbsPlugin p : getPlugins()) p.onPause();
    }

    public boolean backPressed() {
        for (AbsPlugin p : getPlugins()) p.onBackPressed();
        return true;
    }

    /** onBeforeAppDestroy (any plugin may veto), then onDestroy, onAppDestroy and onUnLoad. */
    public boolean appDestroy() {
        for (AbsPlugin p : getPlugins()) {
            if (!p.onBeforeAppDestroy()) {
                return false;
            }
        }
        for (AbsPlugin p : getPlugins()) p.onDestroy();
        for (AbsPlugin p : getPlugins()) p.onAppDestroy();
        for (AbsPlugin p : getPlugins()) {
            p.onUnLoad();
            EventBus.unregister(p);
        }
        plugins.clear();
        return true;
    }
}
