/*
 * Jackson mapping of a mark list response: MarkList becomes a list of CollectResult and TotalCount
 * is kept beside it as a separate number.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class MarkListEntry implements Serializable {

    /**
     * Stays null when the JSON has no MarkList entry, because the field has no default value.
     */
    @JsonProperty("MarkList")
    private List<CollectResult> markList;
    @JsonProperty("TotalCount")
    private int totalCount;

    public List<CollectResult> getMarkList() {
        return markList;
    }

    public void setMarkList(List<CollectResult> markList) {
        this.markList = markList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
