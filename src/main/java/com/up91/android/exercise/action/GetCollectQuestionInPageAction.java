/*
 * Action that takes one inner map of collected questions, keyed by Integer with CollectResult
 * values, and has QuestionExerciseService.getCollectQuestionInPage cut one page of question ids
 * from it using pageIndex and pageSize.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.QuestionExerciseService;
import com.up91.android.exercise.service.model.CollectResult;

import java.util.ArrayList;
import java.util.HashMap;

public class GetCollectQuestionInPageAction implements
        Action<ArrayList<Integer>> {

    /**
     * Kept by reference from the constructor. The null map left by the no-argument constructor is
     * passed on unchanged.
     */
    private HashMap<Integer, CollectResult> singleCollectQuestionList;
    private int pageIndex;
    private int pageSize;

    public GetCollectQuestionInPageAction() {
    }

    public GetCollectQuestionInPageAction(HashMap<Integer, CollectResult> singleCollectQuestionList, 
            int pageIndex, int pageSize) {
        this.singleCollectQuestionList = singleCollectQuestionList;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ArrayList<Integer> execute() throws Exception {
        return QuestionExerciseService.getCollectQuestionInPage(singleCollectQuestionList, pageIndex, pageSize);
    }

}
