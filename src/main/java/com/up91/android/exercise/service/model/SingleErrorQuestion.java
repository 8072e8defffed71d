/*
 * Plain bean with no Jackson names, filled through its setters and read through its getters; being
 * Serializable, it can be put into a Bundle whole.
 */
package com.up91.android.exercise.service.model;

import java.io.Serializable;

/**
 * One question of the error book with its serial and error type.
 */
public class SingleErrorQuestion implements Serializable {
    private int questionId;
    /**
     * The only reference field, so it stays null until setSerialId is called; both ints start at
     * 0.
     */
    private String serialId;
    private int type;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
