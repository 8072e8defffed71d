/*
 * Holds a user's state in a race as Jackson reads it: a status code, a statistics timeout, and the
 * numbers of sub-questions and of sub-questions done. The status is a plain int, and every
 * UserRaceStateType predicate takes such an int. No setter checks ranges, and nothing keeps the
 * done count at or below the question count.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class UserRaceState implements Serializable {
    @JsonProperty("Status")
    private int status;//API返回的值

    /**
     * The value is kept as a long exactly as it arrives, and nothing here converts it.
     */
    @JsonProperty("FormalStatTimeout")
    private long formalStatTimeout;//统计结束时间

    @JsonProperty("SubQuestionCount")
    private int subQuestionCount;

    @JsonProperty("SubDoneCount")
    private int subDoneCount;

    public long getFormalStatTimeout() {
        return formalStatTimeout;
    }

    public void setFormalStatTimeout(long formalStatTimeout) {
        this.formalStatTimeout = formalStatTimeout;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubDoneCount() {
        return subDoneCount;
    }

    public void setSubDoneCount(int subDoneCount) {
        this.subDoneCount = subDoneCount;
    }

    public int getSubQuestionCount() {
        return subQuestionCount;
    }

    public void setSubQuestionCount(int subQuestionCount) {
        this.subQuestionCount = subQuestionCount;
    }
}
