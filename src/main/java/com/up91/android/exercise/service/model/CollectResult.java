package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Collect (favourite) mark of one question. serialId is local: the serial built for the list.
 */
public class CollectResult implements Serializable {
    @JsonProperty("QuestionId")
    private int questionId;
    @JsonProperty("Result")
    private int result;
    @JsonIgnore
    private String serialId;

    public int getQuestionId() {
        return questionId;
    }

    public int getResult() {
        return result;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }
}
