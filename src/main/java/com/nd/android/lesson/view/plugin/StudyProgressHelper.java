/*
 * Keeps study progress records in StudyProgressStore and sends them to the server per course.
 * Recording saves first and then, if e.a returns true for the app context, sends everything
 * pending; each course is reported through its own Observable on the io scheduler. A course's
 * stored entries are cleared only after the server answers true, so failed or false reports stay
 * pending for the next send.
 */
package com.nd.android.lesson.view.plugin;

import android.util.Log;

import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.service.api.a.CourseServiceApi;
import com.nd.hy.android.hermes.assist.util.e;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 学习进度：先保存在本地，有网络时上报；上报成功后清除本地进度，并通知课程页刷新进度（UPDATE_COURSE_PROGRESS）。
 */
public enum StudyProgressHelper {
    INSTANCE;

    private static final String TAG = "StudyProgressHelper";

    /**
     * 记下一个资源的学习进度
     *
     * @param point      学到的位置（秒）
     * @param isFinished 1 为学完
     */
    public void updateStudyProgress(long courseId, int resourceType, long mainId, String title, long point,
                                    int isFinished, long resourceId) {
        // The record is saved before any upload, so it is kept even when the send is skipped or
        // fails.
        com.nd.android.lesson.d.StudyProgressStore.save(new NativeStudyProgress(courseId, String.valueOf(resourceId),
                new NativeStudyProgress.Progress(title, resourceType, mainId, point, isFinished)));
        if (e.a(AppContextUtil.getContext())) {
            updateStudyProgress();
        }
    }

    /**
     * 上报本地保存的学习进度
     */
    public void updateStudyProgress() {
        // One request is started per pending course, and none waits for the others.
        for (final long courseId : com.nd.android.lesson.d.StudyProgressStore.pendingCourses()) {
            List<NativeStudyProgress> pending = com.nd.android.lesson.d.StudyProgressStore.pending(courseId);
            CourseServiceApi.reportProgress(pending)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean ok) {
                            // A null or false result leaves the pending records in place.
                            if (!Boolean.TRUE.equals(ok)) {
                                Log.d(TAG, "update study progress fail, result false");
                                return;
                            }
                            // Clearing happens on the main thread after the reply, and then
                            // UPDATE_COURSE_PROGRESS is passed to a_2.a.
                            com.nd.android.lesson.d.StudyProgressStore.clear(courseId);
                            com.nd.hy.android.commons.bus.a_2.a("UPDATE_COURSE_PROGRESS");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.d(TAG, "update study progress fail," + throwable.getMessage());
                        }
                    });
        }
    }
}
