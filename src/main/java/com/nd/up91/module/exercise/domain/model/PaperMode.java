/*
 * Lists the answering modes with their integer codes; READING turns off submit, timer and commit
 * actions and is the only mode that always shows results.
 */
package com.nd.up91.module.exercise.domain.model;

import java.io.Serializable;

/**
 * 练习模式
 */
public enum PaperMode implements Serializable {
    /**
     * 练习模式
     */
    EXERCISE(0),
    /**
     * 考试模式
     */
    EXAM(1),
    /**
     * 查看试卷模式
     */
    READING(2);

    private int value;

    PaperMode(final int value) {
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
        return value;
    }

    /**
     * Indexes values() by position, which matches each declared code here; out-of-range input such
     * as -1 or 3 falls back to EXERCISE.
     */
    public static PaperMode valueOf(final int value) {
        PaperMode[] paperModes = values();
        return value >= 0 && value < paperModes.length ? paperModes[value] : EXERCISE;
    }
}
