/*
 * Passes a list of question ids to PaperExerciseService.removeCollect and returns its Boolean; the
 * list is held by reference until execute runs.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.PaperExerciseService;

import java.util.ArrayList;

public class RemoveCollectAction implements Action<Boolean> {

    private ArrayList<Integer> questionIds;

    public RemoveCollectAction(ArrayList<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    @Override
    public Boolean execute() throws Exception {
        return PaperExerciseService.removeCollect(questionIds);
    }

}
