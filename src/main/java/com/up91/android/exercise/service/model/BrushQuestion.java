/*
 * Maps one server batch for brushing questions: SerialId, RemainCount and QuestionIds fill the
 * three fields, which callers read and replace through plain accessors.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

//刷题API中，刷题列表的JSON的实体类
public class BrushQuestion {

    @JsonProperty("SerialId")
    private String serialId;

    @JsonProperty("RemainCount")
    private int remainCount;

    /**
     * Holds boxed Integers as parsed, and stays null if the response has no QuestionIds because
     * the field has no default.
     */
    @JsonProperty("QuestionIds")
    private List<Integer> questionIds;

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }
}
