/*
 * Carries the result summary of one race as Jackson reads it from JSON. It holds the user's
 * position, score, correct count and time beside averages, a list of Area entries, and a
 * per-catalog breakdown in CatalogStat entries. It only holds values; nothing is derived from
 * other fields or checked against them.
 */
package com.up91.android.exercise.service.model.race;

import com.activeandroid.Model;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class RaceStatistics extends Model implements Serializable {

    /**
     * The position is taken as received; no ranking is computed here.
     */
    @JsonProperty("UserPosition")
    private int userPosition;
    @JsonProperty("IsFormal")
    private boolean isFormal;
    @JsonProperty("UserScore")
    private float userScore;
    @JsonProperty("UserCorrectCount")
    private int userCorrectCount;
    /**
     * userCostSeconds is whole seconds while avgCostSeconds is a float, so an average such as 42.5
     * seconds keeps its fraction.
     */
    @JsonProperty("UserCostSeconds")
    private int userCostSeconds;
    @JsonProperty("JoinCount")
    private int joinCount;
    @JsonProperty("AvgScore")
    private float avgScore;
    @JsonProperty("AvgCorrectRate")
    private float avgCorrectRate;
    @JsonProperty("RaceMode")
    private int raceMode;
    @JsonProperty("AvgCostSeconds")
    private float avgCostSeconds;
    /**
     * Taken as delivered; nothing compares it with the entries in catalogStats.
     */
    @JsonProperty("TotalQuestionCount")
    private int totalQuestionCount;
    /**
     * Begin and end times stay as raw strings, as they do in Race.
     */
    @JsonProperty("BeginTime")
    private String beginTime;
    @JsonProperty("EndTime")
    private String endTime;
    /**
     * The lists have no initializer, so they stay null when the JSON lacks their keys; check for
     * null before iterating.
     */
    @JsonProperty("AreaList")
    private List<Area> areaList;
    /**
     * Each CatalogStat entry gives the score, count and rate figures for one catalog.
     */
    @JsonProperty("CatalogStats")
    private List<CatalogStat> catalogStats;
    @JsonProperty("AdditionalCount")
    private int additionalCount;

    public int getAdditionalCount() {
        return additionalCount;
    }

    public void setAdditionalCount(int additionalCount) {
        this.additionalCount = additionalCount;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(int userPosition) {
        this.userPosition = userPosition;
    }

    public boolean isFormal() {
        return isFormal;
    }

    /**
     * setFormal writes isFormal; the setter name drops the field's "is".
     */
    public void setFormal(boolean isFormal) {
        this.isFormal = isFormal;
    }

    public float getUserScore() {
        return userScore;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    public int getUserCorrectCount() {
        return userCorrectCount;
    }

    public void setUserCorrectCount(int userCorrectCount) {
        this.userCorrectCount = userCorrectCount;
    }

    public int getUserCostSeconds() {
        return userCostSeconds;
    }

    public void setUserCostSeconds(int userCostSeconds) {
        this.userCostSeconds = userCostSeconds;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public float getAvgCorrectRate() {
        return avgCorrectRate;
    }

    public void setAvgCorrectRate(float avgCorrectRate) {
        this.avgCorrectRate = avgCorrectRate;
    }

    public int getRaceMode() {
        return raceMode;
    }

    public void setRaceMode(int raceMode) {
        this.raceMode = raceMode;
    }

    public float getAvgCostSeconds() {
        return avgCostSeconds;
    }

    public void setAvgCostSeconds(float avgCostSeconds) {
        this.avgCostSeconds = avgCostSeconds;
    }

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public void setTotalQuestionCount(int totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<Area> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<Area> areaList) {
        this.areaList = areaList;
    }

    public List<CatalogStat> getCatalogStats() {
        return catalogStats;
    }

    public void setCatalogStats(List<CatalogStat> catalogStats) {
        this.catalogStats = catalogStats;
    }
}
