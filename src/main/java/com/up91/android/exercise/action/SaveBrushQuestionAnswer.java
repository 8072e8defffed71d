/*
 * Sends the BrushAnswer list of one serialId to QuestionExerciseService.saveBrushQuestionAnswer
 * and returns its Boolean. The constructor keeps the list reference, so the answers sent are those
 * in the list when execute runs, not when the action was built.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.QuestionExerciseService;
import com.up91.android.exercise.service.model.request.BrushAnswer;

import java.util.List;

public class SaveBrushQuestionAnswer implements Action<Boolean> {

    private String serialId;
    private List<BrushAnswer> brushAnswers;

    public SaveBrushQuestionAnswer(String serialId, List<BrushAnswer> brushAnswers) {
        this.serialId = serialId;
        this.brushAnswers = brushAnswers;
    }

    @Override
    public Boolean execute() throws Exception {
        return QuestionExerciseService.saveBrushQuestionAnswer(serialId, brushAnswers);
    }

}
