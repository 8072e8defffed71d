/*
 * Carries one catalog's scoring results as Jackson reads them from JSON. It pairs the user's
 * score, answer count and correct count with totals, and with rates for the user and on average.
 * It computes nothing: every rate arrives ready-made, and the getters and setters only pass values
 * through.
 */
package com.up91.android.exercise.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Neither an ActiveAndroid model nor Serializable, unlike Race and RaceStatistics, so instances
 * are not saved as table rows.
 */
public class CatalogStat {

    /**
     * The id and title name the catalog that the figures below belong to.
     */
    @JsonProperty("CatalogId")
    private int catalogId;
    @JsonProperty("CatalogTitle")
    private String catalogTitle;
    /**
     * Scores are floats so fractional points are kept; the counts below are whole numbers.
     */
    @JsonProperty("UserAnswerScore")
    private float userAnswerScore;
    @JsonProperty("TotalAnswerScore")
    private float totalAnswerScore;
    @JsonProperty("TotalSubQuestionCount")
    private int totalSubQuestionCount;
    @JsonProperty("UserSubAnswerCount")
    private int userSubAnswerCount;
    @JsonProperty("UserCorrectCount")
    private int userCorrectCount;
    @JsonProperty("TotalScore")
    private float totalScore;
    @JsonProperty("TotalCorrectCount")
    private int totalCorrectCount;
    /**
     * Rates are taken as delivered and nothing here checks them against the other fields; e.g.
     * userScoreRate is not recomputed from userAnswerScore and totalAnswerScore.
     */
    @JsonProperty("UserScoreRate")
    private float userScoreRate;
    @JsonProperty("UserCorrectRate")
    private float userCorrectRate;
    /**
     * The average rates sit beside the user's own rates with the same float type, so the two can
     * be compared directly.
     */
    @JsonProperty("AverageScoreRate")
    private float averageScoreRate;
    @JsonProperty("AverageCorrectRate")
    private float averageCorrectRate;

    /**
     * Setting a score or count does not update any rate, since each setter writes only its own
     * field.
     */
    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public void setCatalogTitle(String catalogTitle) {
        this.catalogTitle = catalogTitle;
    }

    public float getUserAnswerScore() {
        return userAnswerScore;
    }

    public void setUserAnswerScore(float userAnswerScore) {
        this.userAnswerScore = userAnswerScore;
    }

    public float getTotalAnswerScore() {
        return totalAnswerScore;
    }

    public void setTotalAnswerScore(float totalAnswerScore) {
        this.totalAnswerScore = totalAnswerScore;
    }

    public int getTotalSubQuestionCount() {
        return totalSubQuestionCount;
    }

    public void setTotalSubQuestionCount(int totalSubQuestionCount) {
        this.totalSubQuestionCount = totalSubQuestionCount;
    }

    public int getUserSubAnswerCount() {
        return userSubAnswerCount;
    }

    public void setUserSubAnswerCount(int userSubAnswerCount) {
        this.userSubAnswerCount = userSubAnswerCount;
    }

    public int getUserCorrectCount() {
        return userCorrectCount;
    }

    public void setUserCorrectCount(int userCorrectCount) {
        this.userCorrectCount = userCorrectCount;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public int getTotalCorrectCount() {
        return totalCorrectCount;
    }

    public void setTotalCorrectCount(int totalCorrectCount) {
        this.totalCorrectCount = totalCorrectCount;
    }

    public float getUserScoreRate() {
        return userScoreRate;
    }

    public void setUserScoreRate(float userScoreRate) {
        this.userScoreRate = userScoreRate;
    }

    public float getUserCorrectRate() {
        return userCorrectRate;
    }

    public void setUserCorrectRate(float userCorrectRate) {
        this.userCorrectRate = userCorrectRate;
    }

    public float getAverageScoreRate() {
        return averageScoreRate;
    }

    public void setAverageScoreRate(float averageScoreRate) {
        this.averageScoreRate = averageScoreRate;
    }

    public float getAverageCorrectRate() {
        return averageCorrectRate;
    }

    public void setAverageCorrectRate(float averageCorrectRate) {
        this.averageCorrectRate = averageCorrectRate;
    }
}
