/*
 * One user's result on a paper as read from JSON: a nickname, seconds spent, a score and avatar
 * strings in three sizes. There is no logic; Jackson or the paired setter sets each field.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PaperRank implements Serializable {
    @JsonProperty("NickName")
    private String nickName;

    @JsonProperty("CostSeconds")
    private int costSeconds;

    /**
     * A float, so fractional scores from the server keep their decimals.
     */
    @JsonProperty("Score")
    private float score;

    @JsonProperty("LargeAvatar")
    private String largeAvatar;

    @JsonProperty("MiddleAvatar")
    private String middleAvatar;

    /**
     * Jackson matches the annotation's key literally, not the field name, so this string must
     * match the JSON as sent even though it differs from smallAvatar.
     */
    @JsonProperty("SmallAvartar")
    private String smallAvatar;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setCostSeconds(int costSeconds) {
        this.costSeconds = costSeconds;
    }

    public void setScore(float score) {
        this.score = score;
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

    public String getLargeAvatar() {
        return largeAvatar;
    }

    public void setLargeAvatar(String largeAvatar) {
        this.largeAvatar = largeAvatar;
    }

    public String getMiddleAvatar() {
        return middleAvatar;
    }

    public void setMiddleAvatar(String middleAvatar) {
        this.middleAvatar = middleAvatar;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public void setSmallAvatar(String smallAvatar) {
        this.smallAvatar = smallAvatar;
    }
}
