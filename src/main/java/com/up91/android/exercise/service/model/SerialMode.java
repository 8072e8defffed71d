/*
 * PRACTICE has the submit action and the timer, while READING always shows results, so each check
 * holds for exactly one mode.
 */
package com.up91.android.exercise.service.model;

import java.io.Serializable;

public enum SerialMode implements Serializable {
    READING, PRACTICE;

    public boolean hasSubmitAction() {
        return this == PRACTICE;
    }

    public boolean showResultAlways() {
        return this == READING;
    }

    public boolean hasTimer() {
        return this == PRACTICE;
    }
}
