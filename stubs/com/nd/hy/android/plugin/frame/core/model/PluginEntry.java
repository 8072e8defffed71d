// Stand-in for the maker's plugin frame (a host program, not served): one entry of a plugin
// config, the plugin's id (as the config writes it, e.g. "@+id/video_study_progress") and the
// layout it is inflated from (0 for a plugin with no view).
package com.nd.hy.android.plugin.frame.core.model;

public class PluginEntry {
    private final String id;
    private final int layoutId;

    public PluginEntry(String id, int layoutId) {
        this.id = id;
        this.layoutId = layoutId;
    }

    public String getId() {
        return id;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
