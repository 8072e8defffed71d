/*
 * Action that pages through one map of error questions, keyed by Integer with SingleErrorQuestion
 * values: execute passes the map, pageIndex and pageSize to
 * QuestionExerciseService.getErrorQuestionInPage and returns the ids it produces.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.QuestionExerciseService;
import com.up91.android.exercise.service.model.SingleErrorQuestion;

import java.util.ArrayList;
import java.util.HashMap;

public class GetErrorQuestionInPageAction implements
        Action<ArrayList<Integer>> {

    /**
     * Held by reference, not copied, so the page is cut from whatever the map holds when execute
     * runs.
     */
    private HashMap<Integer, SingleErrorQuestion> singleErrorQuestionList;
    private int pageIndex;
    private int pageSize;

    public GetErrorQuestionInPageAction() {
    }

    public GetErrorQuestionInPageAction(HashMap<Integer, SingleErrorQuestion> singleErrorQuestionList, 
            int pageIndex, int pageSize) {
        this.singleErrorQuestionList = singleErrorQuestionList;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ArrayList<Integer> execute() throws Exception {
        return QuestionExerciseService.getErrorQuestionInPage(singleErrorQuestionList, pageIndex, pageSize);
    }


}
