// Stand-in for the maker's course platform (a host program, not served): the course study screen as
// its plugins see it. It holds the screen's activity, the course and catalog the app's data
// source loads, the current tab and the open resource; it hands each change to its plugins and
// answers the bus events and the bridge call the plugins send (open a resource, refresh the course
// or the resources, get the catalog or the course).
package com.nd.hy.android.platform.course.view.expand;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener.Action;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.AbsPlugin;
import com.nd.hy.android.plugin.frame.core.PluginContext;

public class CourseStudyExpander {
    public static final String BRIDGE_GET_CATALOG = "com.nd.hy.android.platform.course.GetCatalog";
    public static final String BRIDGE_GET_COURSE = "com.nd.hy.android.platform.course.GetCourseInfo";

    /** Where the app's course data comes from. */
    public interface DataSource {
        PlatformCourseInfo loadCourseInfo() throws Exception;

        PlatformCatalog loadCatalog() throws Exception;
    }

    private final FragmentActivity activity;
    private final DataSource source;
    private final PluginContext pluginContext;
    private PlatformCourseInfo courseInfo;
    private PlatformCatalog catalog;
    private StudyTabItem studyTabItem;
    private PlatformResource openResource;

    public CourseStudyExpander(FragmentActivity activity, DataSource source) {
        this.activity = activity;
        this.source = source;
        this.pluginContext = new PluginContext(activity, this);
    }

    public PluginContext getPluginContext() {
        return pluginContext;
    }

    public FragmentActivity d() {
        return activity;
    }

    public FragmentManager f() {
        return activity.getSupportFragmentManager();
    }

    public ActionBar g() {
        return ((AppCompatActivity) activity).getSupportActionBar();
    }

    public PlatformCourseInfo k() {
        return courseInfo;
    }

    public PlatformCatalog getCatalog() {
        return catalog;
    }

    public StudyTabItem getStudyTabItem() {
        return studyTabItem;
    }

    public PlatformResource getOpenResource() {
        return openResource;
    }

    /** Registers on the bus and the bridge, loads the course first (the header binds to it). */
    public void start() throws Exception {
        EventBus.register(this);
        com.nd.hy.android.commons.bridge.a_2.register(BRIDGE_GET_CATALOG, new com.nd.hy.android.commons.bridge.a_2.Handler() {
            @Override
            public Object handle(Object[] args) {
                return catalog;
            }
        });
        com.nd.hy.android.commons.bridge.a_2.register(BRIDGE_GET_COURSE, new com.nd.hy.android.commons.bridge.a_2.Handler() {
            @Override
            public Object handle(Object[] args) {
                return courseInfo;
            }
        });
        courseInfo = source.loadCourseInfo();
    }

    public void load(AbsPlugin plugin, ViewGroup container) {
        pluginContext.getPluginManager().load(plugin, container);
    }

    private Iterable<AbsCsPlugin> plugins() {
        java.util.List<AbsCsPlugin> list = new java.util.ArrayList<>();
        for (AbsPlugin p : pluginContext.getPluginManager().getPlugins()) {
            if (p instanceof AbsCsPlugin) list.add((AbsCsPlugin) p);
        }
        return list;
    }

    @ReceiveEvents(name = "eOnRefreshCourseInfo")
    public void refreshCourse() throws Exception {
        courseInfo = source.loadCourseInfo();
        for (AbsCsPlugin p : plugins()) p.onCourseUpdate(courseInfo);
    }

    /** The catalog with its resources; then the resources' study records are ready. */
    @ReceiveEvents(name = "eOnRefreshResource")
    public void refreshCatalog() throws Exception {
        catalog = source.loadCatalog();
        for (AbsCsPlugin p : plugins()) p.onCatalogUpdate(catalog);
        EventBus.postEvent("eOnReadyRecordResourceEx");
    }

    public void selectTab(StudyTabItem tab) {
        studyTabItem = tab;
        for (AbsCsPlugin p : plugins()) p.onStudyTabChanged(tab);
    }

    @ReceiveEvents(name = "eOnOpenResource")
    public void openResource(PlatformResource resource) {
        if (dispatch(Action.OPEN, resource)) {
            openResource = resource;
        }
    }

    @ReceiveEvents(name = "eOnCloseResource")
    public void closeResource() {
        if (openResource != null && dispatch(Action.CLOSE, openResource)) {
            openResource = null;
        }
    }

    private boolean dispatch(Action action, PlatformResource resource) {
        for (AbsCsPlugin p : plugins()) {
            if (!p.onBeforeResourceAction(action, resource)) return false;
        }
        for (AbsCsPlugin p : plugins()) p.onResourceAction(action, resource);
        return true;
    }

    public void destroy() {
        pluginContext.getPluginManager().pause();
        pluginContext.getPluginManager().appDestroy();
        EventBus.unregister(this);
    }
}
