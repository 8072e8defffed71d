/*
 * Jackson target for a reply whose Result key holds a boolean; a missing key leaves it false.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class RequestBooleanResult implements Serializable {
    @JsonProperty("Result")
    private boolean result;

    public boolean getResult() {
        return result;
    }
}
