package com.nd.up91.module.exercise.domain.model;

/**
 * 答案显示类型
 *
 */
public interface ResultMode {
    /**
     * 空白卷，未答状态
     */
    int MODE_UNDO = 1;
    /**
     * 做对的
     */
    int MODE_RIGHT = 3;
    /**
     * 做错的
     */
    int MODE_WRONG = 4;
    /**
     * 收藏的题目
     */
    int MODE_FAVOR = 5;
}
