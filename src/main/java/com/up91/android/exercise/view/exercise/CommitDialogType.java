/*
 * Kinds of commit dialog an exercise can show, distinguishing user commits, quitting, the two
 * time-up cases and committing with nothing answered.
 */
package com.up91.android.exercise.view.exercise;

public enum CommitDialogType {

    CLICK_COMMIT,

    QUIT,

    // 时间到自动提交
    TIME_OUT_AUTO_COMMIT,

    // 时间到手动提交
    TIME_OUT_USER_COMMIT,

    // 未做任何题目，点击确认
    UN_DO;

    /**
     * True only for the two time-out constants.
     */
    public boolean isTimeOutCommit() {
        boolean result = false;
        switch (this) {
            case TIME_OUT_AUTO_COMMIT:
            case TIME_OUT_USER_COMMIT:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
