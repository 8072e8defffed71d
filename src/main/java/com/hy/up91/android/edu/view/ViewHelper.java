/*
 * Chooses the home screen mode from the stored current course; with no course picked yet it
 * returns false, giving the normal home page.
 */
package com.hy.up91.android.edu.view;

import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;

/**
 * 首页的显示方式
 */
public class ViewHelper {

    /** 当前课程是刷题课程时，首页为刷题模式 */
    public static boolean isRefreshQuestionMode() {
        Course course = UserStudyRecord.getCurrentCourse();
        return course != null && course.isRefreshQuestion();
    }
}
