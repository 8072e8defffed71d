/*
 * Passes one ErrorQuestionId to QuestionExerciseService.setErrorQuestionIWill and returns the
 * service's Boolean; the request object is built by the caller and held by reference until
 * execute.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.QuestionExerciseService;
import com.up91.android.exercise.service.model.request.ErrorQuestionId;

public class SetErrorQuestionIWillAction implements Action<Boolean> {

    private ErrorQuestionId errorQuestionId;

    public SetErrorQuestionIWillAction(ErrorQuestionId errorQuestionId) {
        this.errorQuestionId = errorQuestionId;
    }

    @Override
    public Boolean execute() throws Exception {
        return QuestionExerciseService.setErrorQuestionIWill(errorQuestionId);
    }

}
