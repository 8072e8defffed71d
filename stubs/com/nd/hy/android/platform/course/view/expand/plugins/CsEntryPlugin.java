// Stand-in for the maker's course platform (a host program, not served): the study screen's header
// plugin; the app's header plugin extends it.
package com.nd.hy.android.platform.course.view.expand.plugins;

import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

public class CsEntryPlugin extends AbsCsPlugin {

    public CsEntryPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }
}
