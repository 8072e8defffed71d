/*
 * Accumulates counts and metadata for one brush-question session and is serializable, so it can be
 * passed along whole. Apart from plain accessors, it derives two whole-number percentages for
 * progress display. Each count is stored exactly as a caller sets it, and nothing here keeps the
 * counts consistent with each other. The wrong-question id list starts empty rather than null.
 */
package com.up91.android.exercise.service.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 刷题流程相关数据
 */
public class BrushQuestionData implements Serializable {

    private int isLoadSuccess;//刷题列表中是否有未加载成功的
    private int totalCount;//总题数
    private int addHasAnswerQuestionRight;//新增做对的题目
    private int addHasAnswerQuestion;//新增做过的题目
    private int hasAnswerQuestionRightCount;//做对的题目数
    private int hasAnswerQuestionCount;//已经做过的题目
    private int brushQuestionCount;//刷题数
    private String catalogTitle;//具体作答的题目名称
    private long costTime;//作答用时
    /**
     * Starts as an empty ArrayList, so reading it before any set never gives null;
     * setmErrorQuestionIds swaps in the caller's list reference, which may itself be null.
     */
    private List<Integer> mErrorQuestionIds = new ArrayList<>();//错题id集合

    private int curQuestionPosition;//当前题目的位置,进度图标使用

    private int answerQuestionCount;//做题总数
    private int correctSubjectCount;//做对的主观题数

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getIsLoadSuccess() {
        return isLoadSuccess;
    }

    public void setIsLoadSuccess(int isLoadSuccess) {
        this.isLoadSuccess = isLoadSuccess;
    }

    public int getAddHasAnswerQuestionRight() {
        return addHasAnswerQuestionRight;
    }

    public void setAddHasAnswerQuestionRight(int addHasAnswerQuestionRight) {
        this.addHasAnswerQuestionRight = addHasAnswerQuestionRight;
    }

    public int getAddHasAnswerQuestion() {
        return addHasAnswerQuestion;
    }

    public void setAddHasAnswerQuestion(int addHasAnswerQuestion) {
        this.addHasAnswerQuestion = addHasAnswerQuestion;
    }

    public int getHasAnswerQuestionRightCount() {
        return hasAnswerQuestionRightCount;
    }

    public void setHasAnswerQuestionRightCount(int hasAnswerQuestionRightCount) {
        this.hasAnswerQuestionRightCount = hasAnswerQuestionRightCount;
    }

    public int getHasAnswerQuestionCount() {
        return hasAnswerQuestionCount;
    }

    public void setHasAnswerQuestionCount(int hasAnswerQuestionCount) {
        this.hasAnswerQuestionCount = hasAnswerQuestionCount;
    }

    // 已做题的进度
    public int getHasAnswerQuestionProgress() {
        // Percent of all questions answered, truncated by the int cast: 7 answered of 30 gives
        // 100*7/30 = 23.33, returned as 23.
        return (int) (100f * hasAnswerQuestionCount / totalCount);
    }

    // 已做题的正确率进度
    public int getHasAnswerQuestionRightProgress() {
        // Correct rate among answered questions, truncated: 5 right of 7 answered gives 71.4,
        // returned as 71. A count of 0 or less returns 0 before any division.
        return hasAnswerQuestionCount <= 0 ? 0
                : (int) (100f * hasAnswerQuestionRightCount / hasAnswerQuestionCount);
    }

    public int getBrushQuestionCount() {
        return brushQuestionCount;
    }

    public void setBrushQuestionCount(int brushQuestionCount) {
        this.brushQuestionCount = brushQuestionCount;
    }

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public void setCatalogTitle(String catalogTitle) {
        this.catalogTitle = catalogTitle;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public List<Integer> getmErrorQuestionIds() {
        // Returns the stored list itself, so ids a caller adds to it change this object's state.
        return mErrorQuestionIds;
    }

    public void setmErrorQuestionIds(List<Integer> errorQuestionIds) {
        this.mErrorQuestionIds = errorQuestionIds;
    }

    public int getCurQuestionPosition() {
        return curQuestionPosition;
    }

    public void setCurQuestionPosition(int curQuestionPosition) {
        this.curQuestionPosition = curQuestionPosition;
    }

    public int getAnswerQuestionCount() {
        return answerQuestionCount;
    }

    public void setAnswerQuestionCount(int answerQuestionCount) {
        this.answerQuestionCount = answerQuestionCount;
    }

    public int getCorrectSubjectCount() {
        return correctSubjectCount;
    }

    public void setCorrectSubjectCount(int correctSubjectCount) {
        this.correctSubjectCount = correctSubjectCount;
    }
}
