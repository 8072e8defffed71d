/*
 * Hands one Question to QuestionExerciseService.saveErrorQuestionResult and returns its Boolean;
 * any exception from the service passes out of execute.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.QuestionExerciseService;
import com.up91.android.exercise.service.model.question.Question;

public class SaveErrorQuestionResultAction implements Action<Boolean> {

    private Question question;

    public SaveErrorQuestionResultAction(Question question) {
        this.question = question;
    }

    @Override
    public Boolean execute() throws Exception {
        return QuestionExerciseService.saveErrorQuestionResult(question);
    }

}
