package com.up91.android.exercise.service.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a batch answer save of a serial (quick brush, smart practice).
 */
public class RequestBrushAnswer implements Serializable {
    @JsonProperty("serialId")
    private String serialId;
    @JsonProperty("platCode")
    private String platCode;
    @JsonProperty("answers")
    private List<BrushAnswer> userAnswers;

    public RequestBrushAnswer(String serialId, String platCode, List<BrushAnswer> userAnswers) {
        this.serialId = serialId;
        this.platCode = platCode;
        this.userAnswers = userAnswers;
    }
}
