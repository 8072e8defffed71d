/*
 * Writes a course's progress percent and last resource name into a private preferences file in one
 * apply, under "percent_" and "resource_" plus the id, for example "percent_7" for course 7.
 */
package com.nd.android.lesson.g;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;

/**
 * 课程学习记录：每门课的进度百分比与最近学习的资源名，供课程列表显示。
 */
public class CourseStudyRecord {
    static final String SP_NAME = "lesson_course_progress";

    public static void save(long courseId, int percent, String resourceName) {
        AppContextUtil.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt("percent_" + courseId, percent)
                .putString("resource_" + courseId, resourceName)
                .apply();
    }
}
