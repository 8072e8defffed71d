/*
 * Persists study progress per course in one private SharedPreferences file, with three keys per
 * course: the latest record, a JSON list of records awaiting upload, and a JSON set of finished
 * main ids. Every method is synchronized on the class, so save can call lastProgress, pending and
 * finishedResources inside one locked read-modify-write.
 */
package com.nd.android.lesson.d;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地学习进度：尚未上报的进度记录、每门课最近学习的一条，以及本地记下的已学完资源（主 id）。上报成功后清除。
 */
public class StudyProgressStore {
    private static final String SP_NAME = "lesson_study_progress";
    /**
     * Each prefix is followed by the course id; for example "pending_42" holds course 42's queued
     * records.
     */
    private static final String LAST = "last_";
    private static final String PENDING = "pending_";
    private static final String FINISHED = "finished_";
    private static final Gson GSON = new Gson();

    private static SharedPreferences sp() {
        return AppContextUtil.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** 课程最近学习的一条，没有时为 null */
    public static synchronized NativeStudyProgress lastProgress(long courseId) {
        String json = sp().getString(LAST + courseId, null);
        return json == null ? null : GSON.fromJson(json, NativeStudyProgress.class);
    }

    /** 本地记下的已学完资源 */
    public static synchronized Set<Long> finishedResources(long courseId) {
        String json = sp().getString(FINISHED + courseId, null);
        Set<Long> set = json == null ? null : GSON.<Set<Long>>fromJson(json, new TypeToken<HashSet<Long>>() {}.getType());
        // A missing key, or stored text that Gson parses to null, yields a new empty set instead
        // of null.
        return set == null ? new HashSet<Long>() : set;
    }

    /** 记下课程进度百分比 */
    public static synchronized void savePercent(int percent, NativeStudyProgress progress) {
        // Only the latest record gets the new percent; records already queued keep theirs.
        progress.setPercent(percent);
        sp().edit().putString(LAST + progress.getCourseId(), GSON.toJson(progress)).apply();
    }

    /** 保存一条进度：成为课程最近学习的一条，并待上报 */
    public static synchronized void save(NativeStudyProgress progress) {
        long courseId = progress.getCourseId();
        NativeStudyProgress last = lastProgress(courseId);
        if (last != null) {
            // The new record inherits the stored percent, so queuing does not reset it: with a
            // last percent of 60 and a new record at 0, both the latest and the queued copy carry
            // 60.
            progress.setPercent(last.getPercent());
        }
        List<NativeStudyProgress> pending = pending(courseId);
        pending.add(progress);
        // One editor and one apply cover all keys, so they change together.
        SharedPreferences.Editor editor = sp().edit()
                .putString(LAST + courseId, GSON.toJson(progress))
                .putString(PENDING + courseId, GSON.toJson(pending));
        // Only isFinished equal to 1 records the resource's main id; adding an id already present
        // leaves the set unchanged.
        if (progress.getProgress().getIsFinished() == 1) {
            Set<Long> finished = finishedResources(courseId);
            finished.add(progress.getProgress().getMainId());
            editor.putString(FINISHED + courseId, GSON.toJson(finished));
        }
        editor.apply();
    }

    /** 课程待上报的进度 */
    public static synchronized List<NativeStudyProgress> pending(long courseId) {
        String json = sp().getString(PENDING + courseId, null);
        List<NativeStudyProgress> list = json == null ? null
                : GSON.<List<NativeStudyProgress>>fromJson(json, new TypeToken<ArrayList<NativeStudyProgress>>() {}.getType());
        return list == null ? new ArrayList<NativeStudyProgress>() : list;
    }

    /** 有待上报进度的课程 */
    public static synchronized Set<Long> pendingCourses() {
        Set<Long> ids = new HashSet<>();
        for (Map.Entry<String, ?> e : sp().getAll().entrySet()) {
            if (e.getKey().startsWith(PENDING)) {
                // The course id is the key text after the prefix: "pending_42" minus its eight
                // prefix characters gives 42.
                ids.add(Long.valueOf(e.getKey().substring(PENDING.length())));
            }
        }
        return ids;
    }

    /** 上报成功后清除课程的本地进度 */
    public static synchronized void clear(long courseId) {
        // Removes all three keys for the course, so its percent and finished set go as well, not
        // only the queue.
        sp().edit().remove(LAST + courseId).remove(PENDING + courseId).remove(FINISHED + courseId).apply();
    }
}
