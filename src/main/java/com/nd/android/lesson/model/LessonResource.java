/*
 * Data for one course resource, including live start and end times, purchase state and play
 * position; convertToPlatform wraps it in a PlatformResource and attaches itself so it can be
 * recovered from the extra data.
 */
package com.nd.android.lesson.model;

import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;

import java.io.Serializable;

/**
 * 课程资源，放在平台资源的扩展数据里（键为 TAG）。resourceType 101 为直播；currentPoint 与 duration 以秒计。
 */
public class LessonResource implements Serializable {
    public static final String TAG = "LessonResource";
    /**
     * This is the only type value that convertToPlatform maps to a live resource.
     */
    public static final int TYPE_LIVE = 101;

    private String resourceId;
    private long mainId;
    private String title;
    private int resourceType;
    private int isFinished;
    private long currentPoint;
    private long duration;
    private boolean hasBuy;
    private long catalogId;
    private String beginTime;
    private String endTime;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public long getMainId() {
        return mainId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public long getCurrentPoint() {
        return currentPoint;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isHasBuy() {
        return hasBuy;
    }

    public long getCatalogId() {
        return catalogId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * 转为平台资源（扩展数据里带上本资源）
     *
     * @param depth 资源所在目录的层级
     */
    public PlatformResource convertToPlatform(int depth) {
        // Type 101 becomes LIVE and every other value becomes VIDEO, so a type of 5, for example,
        // is shown as a video.
        PlatformResource resource = new PlatformResource(resourceId, title,
                resourceType == TYPE_LIVE ? ResourceType.LIVE : ResourceType.VIDEO);
        // The stored value is this same object, not a copy, so later setter calls on it are
        // visible through the platform resource.
        resource.getExData().put(TAG, this);
        return resource;
    }
}
