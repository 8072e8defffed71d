/*
 * Read-only Jackson mapping of a QuestionId list, a SerialId string and an integer Type; it has no
 * setters, so the values come from the JSON as they are.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Error-book entry: the ids of one serial and error type.
 */
public class ErrorQuestion implements Serializable {
    @JsonProperty("QuestionId")
    private List<Integer> questionId;
    @JsonProperty("SerialId")
    private String serialId;
    @JsonProperty("Type")
    private int type;

    public List<Integer> getQuestionId() {
        return questionId;
    }

    public String getSerialId() {
        return serialId;
    }

    public int getType() {
        return type;
    }
}
