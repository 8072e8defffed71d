package com.up91.android.exercise.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One band of a score distribution: how many users scored in it.
 */
public class Area implements Serializable {
    @JsonProperty("Count")
    private int count;

    public int getCount() {
        return count;
    }
}
