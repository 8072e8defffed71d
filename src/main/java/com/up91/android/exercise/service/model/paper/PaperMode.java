/*
 * Marks how a paper is used; only READING disables the submit, timer and commit actions and forces
 * results to show.
 */
package com.up91.android.exercise.service.model.paper;

import java.io.Serializable;

public enum PaperMode implements Serializable {
    // 试卷作为练习
    EXERCISE(0),

    // 试卷作为考试
    EXAM(1),

    // 试卷作为阅读资料
    READING(2);

    private int value;

    PaperMode(int value) {
        this.value = value;
    }

    public boolean hasSubmitAction() {
        return this != READING;
    }

    public boolean showResultAlways() {
        return this == READING;
    }

    public boolean hasTimer() {
        return this != READING;
    }

    public boolean hasCommitExerciseAction() {
        return this != READING;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Looks up by declaration order, which matches each constant's value here; out-of-range input
     * such as -1 or 3 falls back to EXERCISE.
     */
    public static PaperMode valueOf(int n) {
        PaperMode[] modes = PaperMode.values();

        if (n < 0 || n >= modes.length) {
            // 其他情况均作为EXERCISE处理
            return PaperMode.EXERCISE;
        }

        return modes[n];
    }
}
