// Example (not a stand-in): does the host's part for the nine course-study plugins. It loads the
// lesson course from the backend stand-in (the app's data source for the course platform), opens
// the course study screen with its four plugins, and plays a resource in the video player with its
// five plugins; the screen and the player then drive the plugins' hooks (course, catalog, tab and
// resource changes; play start, positions, try-play end, finish, errors, network changes, destroy).
package examples;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.service.api.a.CourseServiceApi;
import com.nd.android.lesson.view.fragment.CourseCommentFragment;
import com.nd.android.lesson.view.plugin.CourseVideoNetworkMobilePlugin;
import com.nd.android.lesson.view.plugin.CsCounselPlugin;
import com.nd.android.lesson.view.plugin.CsEntryPlugin;
import com.nd.android.lesson.view.plugin.CsFloatingPlugin;
import com.nd.android.lesson.view.plugin.CsOpenCourseBtnPlugin;
import com.nd.android.lesson.view.plugin.video.NextResourcePlugin;
import com.nd.android.lesson.view.plugin.video.PlayLogPlugin;
import com.nd.android.lesson.view.plugin.video.StudyProgressPlugin;
import com.nd.android.lesson.view.plugin.video.VideoFinishContinuePlugin;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.platform.course.view.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.CourseStudyExpander;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlayer;
import com.nd.hy.android.video.core.model.Video;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LessonPluginsExample {
    public static final StudyTabItem CATALOG_TAB = new StudyTabItem("目录", Fragment.class);
    public static final StudyTabItem COMMENT_TAB = new StudyTabItem("评论", CourseCommentFragment.class);

    public final CourseStudyActivity activity;
    public final CourseStudyExpander study;
    public CsEntryPlugin header;
    public CsOpenCourseBtnPlugin openCourseBar;
    public CsCounselPlugin counsel;
    public CsFloatingPlugin floating;
    public VideoPlayer player;
    private FrameLayout playerContainer;

    private LessonPluginsExample(CourseStudyActivity activity, CourseStudyExpander study) {
        this.activity = activity;
        this.study = study;
    }

    /** The course study screen of the lesson course on the backend at baseUrl, its plugins loaded and started. */
    public static LessonPluginsExample studyScreen(CourseStudyActivity activity, String baseUrl, long courseId) throws Exception {
        CourseServiceApi.API_URL = baseUrl;
        // the app's image loader, which the header's cover uses
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        LessonPluginsExample ex = new LessonPluginsExample(activity, new CourseStudyExpander(activity, new Source(baseUrl, courseId)));
        ex.study.start();
        PluginContext context = ex.study.getPluginContext();
        ex.header = new CsEntryPlugin(context, new PluginEntry("@+id/cs_entry", R.layout.lesson_plugin_cs_entry));
        ex.study.load(ex.header, activity.getHeaderContainer());
        ex.openCourseBar = new CsOpenCourseBtnPlugin(context, new PluginEntry("@+id/cs_open_course", R.layout.lesson_plugin_open_course));
        ex.study.load(ex.openCourseBar, activity.getPluginContainer());
        ex.counsel = new CsCounselPlugin(context, new PluginEntry("@+id/cs_counsel", R.layout.lesson_plugin_counsel));
        ex.study.load(ex.counsel, activity.getPluginContainer());
        ex.floating = new CsFloatingPlugin(context, new PluginEntry("@+id/cs_floating", R.layout.lesson_plugin_floating));
        ex.study.load(ex.floating, activity.getPluginContainer());
        context.getPluginManager().appStart();
        context.getPluginManager().resume();
        ex.study.refreshCourse();
        ex.study.refreshCatalog();
        ex.study.selectTab(CATALOG_TAB);
        return ex;
    }

    /** The catalog's resource with the id. */
    public PlatformResource resource(String resourceId) {
        return find(study.getCatalog(), resourceId);
    }

    private static PlatformResource find(PlatformCatalog catalog, String resourceId) {
        for (PlatformCatalog c : catalog.getChildren()) {
            PlatformResource r = find(c, resourceId);
            if (r != null) return r;
        }
        for (PlatformResource r : catalog.getPlatformResources()) {
            if (r.getResourceId().equals(resourceId)) return r;
        }
        return null;
    }

    /**
     * Opens the resource on the study screen and plays it in the player with its plugins.
     * tryPlayEnd: where the try-play part ends (ms), 0 when bought; offline: played from a download.
     */
    public VideoPlayer play(PlatformResource resource, long tryPlayEnd, boolean offline) {
        study.openResource(resource);
        Bundle extras = new Bundle();
        extras.putSerializable(PlatformResource.class.getSimpleName(), resource);
        extras.putSerializable(PlatformCourseInfo.class.getSimpleName(), study.k());
        if (offline) {
            extras.putString("repoExtraDataDownloadTaskId", resource.getResourceId());
        }
        LessonResource lesson = resource.getExData().get(LessonResource.TAG, LessonResource.class);
        long length = lesson == null ? 0 : lesson.getDuration() * 1000;
        Video video = new Video(CourseServiceApi.API_URL + "/video/" + resource.getResourceId() + ".mp4", length);
        player = new VideoPlayer(activity, extras, video, tryPlayEnd);
        PluginContext context = player.getPluginContext();
        // the player's own surface over the study screen, which holds its plugins' views
        playerContainer = new FrameLayout(activity);
        activity.addContentView(playerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // the plugin config of the player: StudyProgressPlugin is looked up under this id
        player.load(new StudyProgressPlugin(context, new PluginEntry("@+id/video_study_progress", 0)), playerContainer);
        player.load(new PlayLogPlugin(context, new PluginEntry("@+id/video_play_log", 0)), playerContainer);
        player.load(new CourseVideoNetworkMobilePlugin(context, new PluginEntry("@+id/video_network_mobile", R.layout.lesson_plugin_video_network)), playerContainer);
        player.load(new NextResourcePlugin(context, new PluginEntry("@+id/video_next_resource", R.layout.lesson_plugin_next_resource)), playerContainer);
        player.load(new VideoFinishContinuePlugin(context, new PluginEntry("@+id/video_finish_continue", R.layout.lesson_plugin_finish_continue)), playerContainer);
        context.getPluginManager().appStart();
        return player;
    }

    /** Leaves the player: its plugins are destroyed with its surface and the study screen closes the resource. */
    public void closePlayer() {
        player.destroy();
        ((ViewGroup) playerContainer.getParent()).removeView(playerContainer);
        study.closeResource();
    }

    /** The app's course data for the platform, read from the lesson endpoints. */
    static class Source implements CourseStudyExpander.DataSource {
        private static final OkHttpClient CLIENT = new OkHttpClient();
        private static final Gson GSON = new Gson();
        private final String baseUrl;
        private final long courseId;

        Source(String baseUrl, long courseId) {
            this.baseUrl = baseUrl;
            this.courseId = courseId;
        }

        /** Read as the signed-in user, as the app's own lesson requests (CourseServiceApi) are sent. */
        private JsonElement get(String path) throws IOException {
            String token = AssistModule.INSTANCE.getUserState().getToken();
            String url = baseUrl + path + (token == null ? "" : "?access_token=" + token);
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                JsonObject entry = JsonParser.parseString(response.body().string()).getAsJsonObject();
                if (entry.get("Code").getAsInt() != 0) {
                    throw new IOException(entry.get("Message").getAsString());
                }
                return entry.get("Data");
            }
        }

        @Override
        public PlatformCourseInfo loadCourseInfo() throws IOException {
            CourseInfo course = GSON.fromJson(get("/v1/lesson/course/" + courseId), CourseInfo.class);
            String cover = course.getCovers() == null || course.getCovers().isEmpty() ? null : ((Cover) course.getCovers().get(0)).getUrl();
            PlatformCourseInfo info = new PlatformCourseInfo(String.valueOf(course.getCourseId()), course.getTitle(), cover);
            info.getExData().put(CourseInfo.TAG, course);
            return info;
        }

        @Override
        public PlatformCatalog loadCatalog() throws IOException {
            JsonObject data = get("/v1/lesson/course/" + courseId + "/catalog").getAsJsonObject();
            PlatformCatalog root = new PlatformCatalog("");
            root.getExData().put(Chapter.TAG, GSON.fromJson(data, Chapter.class));
            for (JsonElement c : data.getAsJsonArray("chapters")) {
                Chapter chapter = GSON.fromJson(c, Chapter.class);
                PlatformCatalog node = new PlatformCatalog(chapter.getTitle());
                node.getExData().put(Chapter.TAG, chapter);
                for (JsonElement r : c.getAsJsonObject().getAsJsonArray("resources")) {
                    node.getPlatformResources().add(GSON.fromJson(r, LessonResource.class).convertToPlatform(1));
                }
                root.getChildren().add(node);
            }
            return root;
        }
    }
}
