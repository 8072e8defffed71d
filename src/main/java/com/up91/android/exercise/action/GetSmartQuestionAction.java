/*
 * Fetches the list of integers QuestionExerciseService.getSmartQuestion returns for one bankId;
 * execute makes the call each time it runs and lets any exception reach the runner.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.QuestionExerciseService;

import java.util.ArrayList;

public class GetSmartQuestionAction implements Action<ArrayList<Integer>> {

    private int bankId;

    public GetSmartQuestionAction(int bankId) {
        this.bankId = bankId;
    }

    @Override
    public ArrayList<Integer> execute() throws Exception {
        return QuestionExerciseService.getSmartQuestion(bankId);
    }

}
