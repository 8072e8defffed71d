package com.up91.android.exercise.service.model;

import java.io.Serializable;

/**
 * Counts of a paper exercise: questions in all, done and right.
 */
public class ExerciseStatus implements Serializable {
    private int total;
    private int done;
    private int right;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
