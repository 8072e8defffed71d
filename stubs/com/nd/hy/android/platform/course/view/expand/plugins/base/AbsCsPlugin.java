// Stand-in for the maker's course platform (a host program, not served): the base of a course-study
// plugin: reaches the study screen (its expander) and receives the course, catalog, tab and
// resource callbacks.
package com.nd.hy.android.platform.course.view.expand.plugins.base;

import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.CourseStudyExpander;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.AbsPlugin;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

public abstract class AbsCsPlugin extends AbsPlugin implements OnResourceListener {

    public AbsCsPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    public CourseStudyExpander getExpander() {
        return (CourseStudyExpander) getPluginContext().getHost();
    }

    public PlatformCourseInfo getCourseInfo() {
        return getExpander().k();
    }

    public StudyTabItem getStudyTabItem() {
        return getExpander().getStudyTabItem();
    }

    public void openPlatformResource(PlatformResource resource) {
        getExpander().openResource(resource);
    }

    public void onCourseUpdate(PlatformCourseInfo courseInfo) {
    }

    public void onCatalogUpdate(PlatformCatalog catalog) {
    }

    public void onStudyTabChanged(StudyTabItem tabItem) {
    }

    @Override
    public boolean onBeforeResourceAction(Action action, PlatformResource resource) {
        return true;
    }

    @Override
    public void onResourceAction(Action action, PlatformResource resource) {
    }
}
