/*
 * Note for one question, built only through the constructor and written by Jackson under the keys
 * questionId and content; it has no accessors.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MyNoteData implements Serializable {

    @JsonProperty("questionId")
    private int questionId;
    @JsonProperty("content")
    private String content;

    public MyNoteData(int questionId, String content) {
        this.questionId = questionId;
        this.content = content;
    }
}
