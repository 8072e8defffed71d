package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One collect mark to save; sent in a JSON list body.
 */
public class SaveCollectResult implements Serializable {
    @JsonProperty("QuestionId")
    private int questionId;
    @JsonProperty("Result")
    private int result;

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
