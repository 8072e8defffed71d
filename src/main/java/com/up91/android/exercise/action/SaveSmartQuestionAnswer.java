/*
 * Sends the BrushAnswer list of one serialId to QuestionExerciseService.saveSmartQuestionAnswer
 * and returns its Boolean; it reads the list only when execute runs.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.QuestionExerciseService;
import com.up91.android.exercise.service.model.request.BrushAnswer;

import java.util.ArrayList;

public class SaveSmartQuestionAnswer implements Action<Boolean> {

    private String serialId;
    private ArrayList<BrushAnswer> brushAnswers;

    public SaveSmartQuestionAnswer(String serialId, ArrayList<BrushAnswer> brushAnswers) {
        this.serialId = serialId;
        this.brushAnswers = brushAnswers;
    }

    @Override
    public Boolean execute() throws Exception {
        return QuestionExerciseService.saveSmartQuestionAnswer(serialId, brushAnswers);
    }

}
