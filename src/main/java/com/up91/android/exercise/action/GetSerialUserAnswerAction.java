/*
 * Action that asks QuestionExerciseService.getSerialUserAnswer for the answers to the listed
 * questions in one serial, identified by a string id, and returns its Boolean result. With the
 * no-argument constructor, the id and the list are null.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.QuestionExerciseService;

import java.util.ArrayList;

public class GetSerialUserAnswerAction implements Action<Boolean> {

    private String serialId;
    private ArrayList<Integer> questionIds;

    public GetSerialUserAnswerAction() {
    }

    public GetSerialUserAnswerAction(String serialId,
            ArrayList<Integer> questionIds) {
        this.serialId = serialId;
        this.questionIds = questionIds;
    }

    @Override
    public Boolean execute() throws Exception {
        return QuestionExerciseService.getSerialUserAnswer(this.serialId,
                this.questionIds);
    }
}
