/*
 * Serializable holder of the last viewed resource; it has no setters, so whatever fills it must
 * write the private fields directly, as field-based JSON mappers do.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * 服务端记录的最近学习：资源标题、课程进度（百分比）、资源 id 与资源主 id。
 */
public class UserLastView implements Serializable {
    private String resTitle;
    private int coursePercent;
    private long resourceId;
    private long resId;

    public String getResTitle() {
        return resTitle;
    }

    public int getCoursePercent() {
        return coursePercent;
    }

    public long getResourceId() {
        return resourceId;
    }

    public long getResId() {
        return resId;
    }
}
