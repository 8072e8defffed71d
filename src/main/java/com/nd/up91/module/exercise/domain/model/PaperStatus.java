package com.nd.up91.module.exercise.domain.model;

/**
 * 试卷状态
 */
public interface PaperStatus {
    /**
     * 未答状态
     */
    public static final int STATUS_UNDO = 0;
    /**
     * 答题中
     */
    public static final int STATUS_DOING = 1;
    /**
     * 完成
     */
    public static final int STATUS_FINISH = 2;
}
