/*
 * Record of one study step kept locally before upload: course and resource ids, a course percent,
 * and a nested Progress with the resource's name, type, main id, position and finished flag.
 * StudyProgressStore serializes it to JSON and fills in the percent.
 */
package com.nd.android.lesson.model;

/**
 * 本地保存、尚未上报的学习进度：课程中最近学习的资源及课程进度百分比。
 */
public class NativeStudyProgress {
    private long courseId;
    private String resourceId;
    private int percent;
    private Progress progress;

    /**
     * percent is not set here, so a new record starts at 0 until setPercent or
     * StudyProgressStore.save copies the stored value in.
     */
    public NativeStudyProgress(long courseId, String resourceId, Progress progress) {
        this.courseId = courseId;
        this.resourceId = resourceId;
        this.progress = progress;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public Progress getProgress() {
        return progress;
    }

    /**
     * 资源的学习情况：名称、类型、主 id、学到的位置（秒）、是否学完（1 为学完）。
     */
    public static class Progress {
        private String resourceName;
        private int resourceType;
        private long mainId;
        private long point;
        /**
         * StudyProgressStore adds mainId to its finished set only when this equals 1.
         */
        private int isFinished;

        public Progress(String resourceName, int resourceType, long mainId, long point, int isFinished) {
            this.resourceName = resourceName;
            this.resourceType = resourceType;
            this.mainId = mainId;
            this.point = point;
            this.isFinished = isFinished;
        }

        public String getResourceName() {
            return resourceName;
        }

        public int getResourceType() {
            return resourceType;
        }

        public long getMainId() {
            return mainId;
        }

        public long getPoint() {
            return point;
        }

        public int getIsFinished() {
            return isFinished;
        }
    }
}
