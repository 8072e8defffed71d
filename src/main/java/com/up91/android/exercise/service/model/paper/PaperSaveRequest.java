/*
 * Request data for saving answers to a paper: the paper ID, the list of answers, and flags for
 * beginning and committing.
 */
package com.up91.android.exercise.service.model.paper;

import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.io.Serializable;
import java.util.List;

public class PaperSaveRequest implements Serializable {

    // 试卷Id
    private int paperId;

    // 题目答案
    private List<RequestAnswer> userAnswers;

    // 是否提交
    private boolean isCommit;

    // 是否开始试卷
    private boolean isBegin;

    /**
     * There are no setters or constructors, so every field keeps its default (0, null, false)
     * unless it is filled from outside this class.
     */
    private String platCode;

    public int getPaperId() {
        return paperId;
    }

    public boolean isCommit() {
        return isCommit;
    }

    public boolean isBegin() {
        return isBegin;
    }

    public List<RequestAnswer> getUserAnswers() {
        return userAnswers;
    }

    public String getPlatCode() {
        return platCode;
    }
}
