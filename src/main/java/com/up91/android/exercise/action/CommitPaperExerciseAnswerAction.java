/*
 * Action that submits a paper's answers: execute hands the paper id, the answer list and the
 * isCommit and isBegin flags, in that order, to PaperExerciseService.commitPaperQuestionAnswer and
 * returns its Boolean result.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.PaperExerciseService;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.util.ArrayList;

public class CommitPaperExerciseAnswerAction implements Action<Boolean> {
    private int paperId;
    /**
     * Held by reference, so any change the caller makes to the list before execute runs is what
     * gets submitted.
     */
    private ArrayList<RequestAnswer> requestAnswers;
    private boolean isCommit;
    private boolean isBegin;

    public CommitPaperExerciseAnswerAction() {
    }

    public CommitPaperExerciseAnswerAction(int paperId,
            ArrayList<RequestAnswer> requestAnswers, boolean isCommit,
            boolean isBegin) {
        this.paperId = paperId;
        this.requestAnswers = requestAnswers;
        this.isCommit = isCommit;
        this.isBegin = isBegin;
    }

    @Override
    public Boolean execute() throws Exception {
        return PaperExerciseService.commitPaperQuestionAnswer(paperId,
                requestAnswers, isCommit, isBegin);
    }

}
