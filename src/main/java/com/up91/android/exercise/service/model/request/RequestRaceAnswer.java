/*
 * Jackson request body for a race with no setters; the constructor takes the answers before
 * platCode, unlike the field keys' order in the JSON.
 */
package com.up91.android.exercise.service.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a race answer save.
 */
public class RequestRaceAnswer implements Serializable {
    @JsonProperty("raceId")
    private int raceId;
    /**
     * Kept by reference, so the list is serialized as it stands at send time.
     */
    @JsonProperty("answers")
    private List<RequestAnswer> userAnswers;
    @JsonProperty("platCode")
    private String platCode;

    public RequestRaceAnswer(int raceId, List<RequestAnswer> userAnswers, String platCode) {
        this.raceId = raceId;
        this.userAnswers = userAnswers;
        this.platCode = platCode;
    }
}
