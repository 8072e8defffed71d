package com.up91.android.exercise.service.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One answer sent to the server: question id (q), answer codes (a), seconds spent (c).
 */
public class RequestAnswer implements Serializable {
    @JsonProperty("q")
    private int questionId;
    @JsonProperty("a")
    private List<String> answers;
    @JsonProperty("c")
    private int costSeconds;

    public RequestAnswer(int questionId, List<String> answers, int costSeconds) {
        this.questionId = questionId;
        this.answers = answers;
        this.costSeconds = costSeconds;
    }
}
