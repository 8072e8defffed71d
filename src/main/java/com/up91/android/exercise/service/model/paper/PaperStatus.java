/*
 * Integer progress codes that Paper inherits and compares paperStatus against.
 */
package com.up91.android.exercise.service.model.paper;

public interface PaperStatus {
    public static final int STATUS_UNDO = 0;    // 未做
    public static final int STATUS_DOING = 1;   // 正在做
    public static final int STATUS_FINISH = 2;  // 已做完
}
