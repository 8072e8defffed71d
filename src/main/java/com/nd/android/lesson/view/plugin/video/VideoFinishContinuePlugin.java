/*
 * Shows a complete button and a study-next button on the video player and switches between them.
 * The constructor reads the resource, course and saved finish state from the player's extras,
 * falling back to the first download repository's JSON for the finish state, and checks the
 * offline key. onBindView sets the starting buttons from that state. Pressing complete marks
 * StudyProgressPlugin finished so that its exit report carries 1, then either disables itself or
 * swaps to the next button. Pressing next plays the resource from NextResourceHelper.next.
 */
package com.nd.android.lesson.view.plugin.video;

import android.os.Bundle;
import android.view.View;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.plugin.NextResourceHelper;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.platform.course.view.a.e;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFinishContinuePlugin extends VideoPlugin implements View.OnClickListener {
    LessonResource lessonResource;
    PlatformCourseInfo courseInfo;
    PlatformResource resource;
    /**
     * Saved finish state, where 1 means finished; it stays 0 when neither source gives a value,
     * which leaves the complete button enabled.
     */
    int isFinished;
    View mBtnStudyComplete;
    View mBtnStudyNext;
    boolean isOffline;

    public VideoFinishContinuePlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
        Bundle extraInfo = getVideoPlayer().l();
        if (extraInfo.containsKey(PlatformResource.class.getSimpleName()) && extraInfo.containsKey(PlatformCourseInfo.class.getSimpleName())) {
            courseInfo = (PlatformCourseInfo) extraInfo.getSerializable(PlatformCourseInfo.class.getSimpleName());
            resource = (PlatformResource) extraInfo.getSerializable(PlatformResource.class.getSimpleName());
            lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG, LessonResource.class);
            if (lessonResource != null) {
                isFinished = lessonResource.getIsFinished();
            } else {
                DownloadTask task = e.a(resource.getType(), resource.getResourceId());
                // Unlike the LessonResource path, this reads only IS_FINISHED; a parse failure
                // leaves isFinished at 0.
                if (task != null && task.getRepositories() != null && !task.getRepositories().isEmpty()) {
                    try {
                        ResourceRepository repository = (ResourceRepository) task.getRepositories().get(0);
                        String extraData = repository.getExtraData();
                        JSONObject jsonObject = new JSONObject(extraData);
                        isFinished = jsonObject.getInt("IS_FINISHED");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        // The download task key in the extras marks offline play, which keeps the next button from
        // being switched on here.
        isOffline = getVideoPlayer().l().containsKey("repoExtraDataDownloadTaskId");
    }

    @Override
    public void onBindView(View targetView) {
        super.onBindView(targetView);
        mBtnStudyComplete = targetView.findViewById(R.id.btn_study_complete);
        mBtnStudyNext = targetView.findViewById(R.id.btn_study_next);
        // If the resource is already finished and a next step exists (online and NextResourceHelper.hasNoNext false),
        // only the next button shows. Otherwise the complete button stays, enabled only while
        // isFinished is 0.
        if (resource != null) {
            if (isFinished == 1 && !NextResourceHelper.hasNoNext(resource) && !isOffline) {
                mBtnStudyComplete.setVisibility(View.GONE);
                mBtnStudyNext.setVisibility(View.VISIBLE);
            } else {
                mBtnStudyComplete.setEnabled(isFinished == 0);
            }
        }
        // Listeners are set even when resource is null, in which case both buttons keep their
        // layout state.
        mBtnStudyComplete.setOnClickListener(this);
        mBtnStudyNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnStudyComplete) {
            // The plugin is found by its plugin id and cast; setFinish(true) makes its
            // onAppDestroy report send 1 even if the video was not played to the end.
            StudyProgressPlugin plugin = (StudyProgressPlugin)
                    this.getPluginContext()
                            .getPluginManager()
                            .a("@+id/video_study_progress");
            if (plugin != null) {
                plugin.setFinish(true);
            }
            // With no next step, the complete button is disabled, the same state onBindView gives
            // a finished resource; otherwise the next button replaces it.
            if (isOffline || NextResourceHelper.hasNoNext(resource)) {
                mBtnStudyComplete.setEnabled(false);
            } else {
                mBtnStudyComplete.setVisibility(View.GONE);
                mBtnStudyNext.setVisibility(View.VISIBLE);
            }
        } else if (v == mBtnStudyNext) {
            LessonResource nextLessonResource = NextResourceHelper.next(resource);
            // A null next resource makes the press do nothing.
            if (nextLessonResource != null) {
                NextResourceHelper.playNext(getContext(),
                        getVideoPlayer().f(),
                        courseInfo,
                        resource,
                        nextLessonResource.convertToPlatform(0),
                        nextLessonResource, isOffline);
            }
        }
    }
}
