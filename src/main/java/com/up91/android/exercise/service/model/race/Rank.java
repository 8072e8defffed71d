package com.up91.android.exercise.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One row of a race rank list. formal is local: set on the current user's own row.
 */
public class Rank implements Serializable {
    @JsonProperty("UserId")
    private long userId;
    @JsonProperty("NickName")
    private String nickName;
    @JsonProperty("CostSeconds")
    private int costSeconds;
    @JsonProperty("Score")
    private float score;
    @JsonProperty("SubCorrectCount")
    private int subCorrectCount;
    @JsonProperty("PositionNumber")
    private int positionNumber;
    @JsonProperty("LargeAvatar")
    private String largeAvatar;
    @JsonProperty("SmallAvatar")
    private String smallAvatar;
    private boolean formal;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getCostSeconds() {
        return costSeconds;
    }

    public float getScore() {
        return score;
    }

    public int getSubCorrectCount() {
        return subCorrectCount;
    }

    public int getPositionNumber() {
        return positionNumber;
    }

    public String getLargeAvatar() {
        return largeAvatar;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public boolean isFormal() {
        return formal;
    }

    public void setFormal(boolean formal) {
        this.formal = formal;
    }
}
