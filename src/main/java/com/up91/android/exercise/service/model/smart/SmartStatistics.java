/*
 * Jackson target for a whole smart practice result: totals, a whole-number correct rate, seconds
 * spent, and a list of SmartCatalogs rows, one per catalog.
 */
package com.up91.android.exercise.service.model.smart;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a smart practice serial, with per-catalog rows.
 */
public class SmartStatistics implements Serializable {
    @JsonProperty("TotalCount")
    private int totalCount;
    @JsonProperty("CorrectCount")
    private int correctCount;
    @JsonProperty("CorrectRate")
    private int correctRate;
    /**
     * Suits CommonUtils.formatUseTime, where 125 seconds shows as "02:05".
     */
    @JsonProperty("CostSeconds")
    private int costSeconds;
    /**
     * Null when the Catalogs key is absent and empty when it is an empty array, so callers that
     * loop over it must handle both.
     */
    @JsonProperty("Catalogs")
    private List<SmartCatalogs> catalogses;

    public int getTotalCount() {
        return totalCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getCorrectRate() {
        return correctRate;
    }

    public int getCostSeconds() {
        return costSeconds;
    }

    public List<SmartCatalogs> getCatalogses() {
        return catalogses;
    }
}
