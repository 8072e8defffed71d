/*
 * Action that fetches error questions for a type and a catalog from
 * QuestionExerciseService.getErrorQuestionIds. The result is nested maps keyed by Integer, with
 * SingleErrorQuestion values in the inner maps; GetErrorQuestionInPageAction takes one such inner
 * map.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.QuestionExerciseService;
import com.up91.android.exercise.service.model.SingleErrorQuestion;

import java.util.HashMap;

public class GetErrorQuestionIdsAction implements Action<HashMap<Integer, HashMap<Integer, SingleErrorQuestion>>>{

    private int type;
    private int catalogId;
    
    public GetErrorQuestionIdsAction() {
    }

    public GetErrorQuestionIdsAction(int type, int catalogId) {
        this.type = type;;
        this.catalogId = catalogId;
    }

    @Override
    public HashMap<Integer, HashMap<Integer, SingleErrorQuestion>> execute() throws Exception {
        return QuestionExerciseService.getErrorQuestionIds(this.type, this.catalogId);
    }

}
