/*
 * Integer filter codes for result lists; no mode uses 2, so the codes run 1, 3, 4, 5.
 */
package com.up91.android.exercise.service.model;

public interface ResultMode {

    /**
     * 未做
     */
    public static final int MODE_UNDO = 1;

    /**
     * 全部
     */
    int MODE_RIGHT = 3;

    /**
     * 错题
     */
    int MODE_WRONG = 4;

    /**
     * 收藏
     */
    int MODE_FAVOR = 5;
}
