// Stand-in for the maker's plugin frame (a host program, not served): the base of every plugin,
// its view (shown and hidden as a whole) and the lifecycle hooks the manager calls.
package com.nd.hy.android.plugin.frame.core;

import android.content.Context;
import android.view.View;

import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

public abstract class AbsPlugin {
    private final PluginContext pluginContext;
    private final PluginEntry pluginEntry;
    private View view;

    public AbsPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        this.pluginContext = pluginContext;
        this.pluginEntry = pluginEntry;
    }

    public PluginContext getPluginContext() {
        return pluginContext;
    }

    public PluginEntry getPluginEntry() {
        return pluginEntry;
    }

    public Context getContext() {
        return pluginContext.getContext();
    }

    void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public View findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }

    public void show() {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (view != null) view.setVisibility(View.GONE);
    }

    public void onLoad() {
    }

    public void onBindView(View layoutView) {
    }

    public void onCreated() {
    }

    public void onAttach() {
    }

    public void onAppStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }

    public boolean onBeforeAppDestroy() {
        return true;
    }

    public void onDestroy() {
    }

    public void onAppDestroy() {
    }

    public void onUnLoad() {
    }
}
