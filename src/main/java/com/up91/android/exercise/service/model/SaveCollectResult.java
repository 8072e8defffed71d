package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One collect mark to save; sent in a JSON list body. The screens set both values as text.
 */
public class SaveCollectResult implements Serializable {
    @JsonProperty("QuestionId")
    private String questionId;
    @JsonProperty("Result")
    private String result;

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
