/*
 * Holds a picked course's id, title and whether it is a question-practice course; ViewHelper reads
 * that flag to choose the home mode, and only getters are offered.
 */
package com.hy.up91.android.edu.service.model;

import java.io.Serializable;

/**
 * 用户选中的课程；刷题课程的首页为刷题模式
 */
public class Course implements Serializable {
    private int courseId;
    private String title;
    private boolean refreshQuestion;

    public int getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRefreshQuestion() {
        return refreshQuestion;
    }
}
