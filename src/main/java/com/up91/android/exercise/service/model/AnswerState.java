/*
 * Tracks how far a question has been answered, from NONE through the transitional DONE to the
 * final RIGHT or WRONG.
 */
package com.up91.android.exercise.service.model;

import java.io.Serializable;

public enum AnswerState implements Serializable {

    NONE,   // 完全未做
    DONE,   // 做至某状态的过渡状态
    RIGHT,  // 做对
    WRONG;  // 做错

    /**
     * 是否有做题记录
     */
    public boolean hasUserAnswer() {
        return this != AnswerState.NONE;
    }

    /**
     * 是否已做
     */
    public boolean isRightOrWrong() {
        return this == RIGHT || this == WRONG;
    }

    /**
     * 是否做过
     */
    public boolean isDone() {
        // DONE, RIGHT and WRONG give true, so over these four values isDone agrees with
        // hasUserAnswer; only isRightOrWrong leaves out DONE.
        switch (this) {
            case DONE:
            case RIGHT:
            case WRONG:
                return true;
            default:
                return false;
        }
    }
}
