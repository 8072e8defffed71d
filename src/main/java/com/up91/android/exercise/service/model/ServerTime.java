/*
 * Holds the server's current time as the raw string Jackson reads from the "Now" field.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ServerTime implements Serializable{
    /**
     * There is no setter, so only Jackson's field binding or Java deserialization fills this.
     */
    @JsonProperty("Now")
    private String time;

    public String getTime() {
        return time;
    }
}
