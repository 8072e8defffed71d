/*
 * Holds five independent integer counters behind plain getters and setters, with Java
 * serialization enabled. Nothing here computes one count from another, so nothing keeps a correct
 * count at or below a done count, or either at or below the total. Whoever fills an instance must
 * keep the values consistent. A new instance has every count at zero.
 */
package com.up91.android.exercise.service.model;

import java.io.Serializable;

public class SerialStatEntry implements Serializable {
    private int doneCount;
    private int subDoneCount;
    private int subCorrectCount;
    private int correctCount;
    private int totalCount;

    public int getDoneCount() {
        return doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public int getSubDoneCount() {
        return subDoneCount;
    }

    public void setSubDoneCount(int subDoneCount) {
        this.subDoneCount = subDoneCount;
    }

    public int getSubCorrectCount() {
        return subCorrectCount;
    }

    public void setSubCorrectCount(int subCorrectCount) {
        this.subCorrectCount = subCorrectCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
