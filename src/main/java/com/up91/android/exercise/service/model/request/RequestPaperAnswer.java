/*
 * Jackson request body with no setters, so the values given to the constructor are what gets sent,
 * each under the lower-camel key shown on it.
 */
package com.up91.android.exercise.service.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a paper save (isCommit false) or commit (isCommit true); isBegin marks the start.
 */
public class RequestPaperAnswer implements Serializable {
    @JsonProperty("paperId")
    private int paperId;
    @JsonProperty("platCode")
    private String platCode;
    /**
     * Kept by reference, so changes the caller makes to the list after construction still appear
     * when the body is serialized.
     */
    @JsonProperty("answers")
    private List<RequestAnswer> userAnswers;
    /**
     * Two independent flags: a save that is neither a commit nor a start passes false for both.
     */
    @JsonProperty("isCommit")
    private boolean isCommit;
    @JsonProperty("isBegin")
    private boolean isBegin;

    public RequestPaperAnswer(int paperId, String platCode, List<RequestAnswer> userAnswers, boolean isCommit, boolean isBegin) {
        this.paperId = paperId;
        this.platCode = platCode;
        this.userAnswers = userAnswers;
        this.isCommit = isCommit;
        this.isBegin = isBegin;
    }
}
