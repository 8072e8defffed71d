/*
 * Jackson target for one catalog row, filled from the capitalized keys and read through getters
 * only.
 */
package com.up91.android.exercise.service.model.smart;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Smart practice result of one catalog.
 */
public class SmartCatalogs implements Serializable {
    @JsonProperty("CatalogTitle")
    private String catalogTitle;
    @JsonProperty("TotalCount")
    private int totalCount;
    @JsonProperty("AnswerRightCount")
    private int answerRightCount;
    /**
     * Held as a whole number. A finer rate can be derived from answerRightCount over totalCount:
     * 17 of 20 gives 0.85, which CommonUtils.formatNumber(0.85, 0) shows as "85%".
     */
    @JsonProperty("CorrectRate")
    private int correctRate;

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getAnswerRightCount() {
        return answerRightCount;
    }

    public int getCorrectRate() {
        return correctRate;
    }
}
