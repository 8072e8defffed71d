/*
 * Result summary for one paper, bound by Jackson from JSON. It holds the user's own nickname,
 * score, time and position, the average score and time, the joined count, avatar strings in three
 * sizes, and per-area and per-catalog lists. Every member is a plain getter or setter, so the
 * values are exactly what the JSON held or what callers set later.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.race.Area;
import com.up91.android.exercise.service.model.race.CatalogStat;

import java.io.Serializable;
import java.util.List;

public class PaperStatistics implements Serializable {
    @JsonProperty("PaperId")
    private int paperId;

    @JsonProperty("UserNickName")
    private String nickName;

    @JsonProperty("UserCostSeconds")
    private int userCostSeconds;

    /**
     * Taken from UserPosition as sent; the class neither derives it nor checks it against
     * joinedCount.
     */
    @JsonProperty("UserPosition")
    private int userPosition;

    /**
     * A float like userScore, so an average such as 72.5 keeps its fraction, while the time
     * average is a whole number of seconds.
     */
    @JsonProperty("AvgScore")
    private float avgScore;

    @JsonProperty("AvgCostSeconds")
    private int avgCostSeconds;

    @JsonProperty("JoinedCount")
    private int joinedCount;

    @JsonProperty("UserScore")
    private float userScore;

    @JsonProperty("LargeAvatar")
    private String largeAvatar;

    @JsonProperty("MiddleAvatar")
    private String middleAvatar;

    /**
     * Jackson matches the annotation's key, not the field name, so keep the string as written to
     * match the JSON; PaperRank uses the same key.
     */
    @JsonProperty("SmallAvartar")
    private String smallAvatar;

    @JsonProperty("AreaList")
    private List<Area> areaList;

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(int userPosition) {
        this.userPosition = userPosition;
    }

    public float getUserScore() {
        return userScore;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    public int getUserCostSeconds() {
        return userCostSeconds;
    }

    public void setUserCostSeconds(int userCostSeconds) {
        this.userCostSeconds = userCostSeconds;
    }

    public int getJoinedCount() {
        return joinedCount;
    }

    public void setJoinedCount(int joinedCount) {
        this.joinedCount = joinedCount;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public int getAvgCostSeconds() {
        return avgCostSeconds;
    }

    public void setAvgCostSeconds(int avgCostSeconds) {
        this.avgCostSeconds = avgCostSeconds;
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
    /**
     * Declared below the methods but still an ordinary field; Jackson binds it through the
     * annotation wherever it sits in the class.
     */
    @JsonProperty("CatalogStats")
    private List<CatalogStat> catalogStats;

    public List<CatalogStat> getCatalogStats() {
        return catalogStats;
    }

    public List<Area> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<Area> areaList) {
        this.areaList = areaList;
    }

    public void setCatalogStats(List<CatalogStat> catalogStats) {
        this.catalogStats = catalogStats;
    }
}
