/*
 * Tracks how far a video was watched and reports it through StudyProgressHelper when the app is
 * destroyed. The constructor loads the saved point, ids, duration and finish state from the
 * resource's LessonResource, or from JSON stored with its download task when there is none.
 * onVideoPositionChanged keeps the furthest position, onVideoFinish and setFinish mark the video
 * finished, and onAppDestroy sends the result.
 */
package com.nd.android.lesson.view.plugin.video;

import android.os.Bundle;

import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.plugin.StudyProgressHelper;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.platform.course.view.a.e;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.engine.model.VideoState;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyProgressPlugin extends VideoPlugin {

    long duration;
    /**
     * Finish state from the download JSON only; the LessonResource path writes isFinish instead,
     * and the report treats either as finished.
     */
    int isFinished;
    long mainId;
    PlatformCourseInfo courseInfo;
    int resourceType;
    long currentPoint;
    boolean isFinish;
    /**
     * Furthest non-zero position from getTime, -1 until one arrives; it only grows, so seeking
     * back does not lower it.
     */
    long current = -1;
    PlatformResource resource;

    public StudyProgressPlugin(final PluginContext context, PluginEntry entry) {
        super(context, entry);

        Bundle extraInfo = getVideoPlayer().l();
        if (extraInfo.containsKey(PlatformResource.class
                .getSimpleName()) && extraInfo.containsKey(PlatformCourseInfo.class
                .getSimpleName())) {
            courseInfo = (PlatformCourseInfo) extraInfo.getSerializable(PlatformCourseInfo.class.getSimpleName());
            resource = (PlatformResource) extraInfo.getSerializable(PlatformResource.class.getSimpleName());
            LessonResource lessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG, LessonResource.class);
            if (lessonResource != null) {
                mainId = lessonResource.getMainId();
                currentPoint = lessonResource.getCurrentPoint();
                resourceType = lessonResource.getResourceType();
                isFinish = lessonResource.getIsFinished() == 1;
                duration = lessonResource.getDuration();
            } else {
                // Fallback for resources without a LessonResource: the JSON extra data of the
                // first repository of the task that e.a returns for the resource's type and id.
                DownloadTask task = e.a(resource.getType(), resource.getResourceId());
                if (task != null && !task.getRepositories().isEmpty()) {
                    ResourceRepository repository = (ResourceRepository) task.getRepositories().get(0);
                    String extraData = repository.getExtraData();
                    try {
                        JSONObject jsonObject = new JSONObject(extraData);
                        mainId = jsonObject.getLong("MAIN_ID");
                        currentPoint = jsonObject.getLong("CURRENT_POINT");
                        resourceType = jsonObject.getInt("RESOURCE_TYPE");
                        isFinished = jsonObject.getInt("IS_FINISHED");
                        duration = jsonObject.getLong("DURATION");
                    } catch (JSONException e1) {
                        // A parse failure keeps the fields read before the failing key and leaves
                        // the rest at 0; a missing MAIN_ID, for instance, leaves mainId 0 and
                        // stops any report in onAppDestroy.
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onVideoPositionChanged() {
        super.onVideoPositionChanged();
        long time = getTime();
        if (time != 0 && time > current) {
            current = time;
        }
    }

    @Override
    public void onVideoFinish(VideoState finalState) {
        super.onVideoFinish(finalState);
        if (finalState == VideoState.Finish)
            isFinish = true;
    }

    @Override
    public void onAppDestroy() {
        super.onAppDestroy();
        // Nothing is sent when no position was seen, no main id was loaded or the course info is
        // missing.
        if (current == -1 || mainId == 0 || courseInfo == null) {
            return;
        }
        // 800 times the duration is 80% of it in the units of current / 1000; a duration of 100 is
        // marked finished once current reaches 80000.
        if (current >= duration * 800) {
            isFinish = true;
        }
        // The point sent never falls below the stored one: a stored 50 with current 30000 sends
        // 50.
        StudyProgressHelper.INSTANCE.updateStudyProgress(Long.valueOf(courseInfo.getCourseId()),
                resourceType,
                mainId,
                resource.getTitle(),
                Math.max(currentPoint, current / 1000),
                (isFinish || isFinished == 1) ? 1 : 0, Long.valueOf(resource.getResourceId()));
    }

    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
