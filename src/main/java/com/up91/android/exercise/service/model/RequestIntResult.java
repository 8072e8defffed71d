/*
 * Jackson target for a reply whose Result key holds an integer code; a missing key reads as 0.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Result code: 1 = saved, 3 = like toggled.
 */
public class RequestIntResult implements Serializable {
    @JsonProperty("Result")
    private int result;

    public int getResult() {
        return result;
    }
}
