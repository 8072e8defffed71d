/*
 * Action that looks up CollectResult entries for a list of question ids through
 * PaperExerciseService.getCollectResult. The no-argument constructor leaves the list null, and
 * execute passes that null to the service.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.PaperExerciseService;
import com.up91.android.exercise.service.model.CollectResult;

import java.util.ArrayList;

public class GetCollectResultAction implements
        Action<ArrayList<CollectResult>> {

    private ArrayList<Integer> questionIds;

    public GetCollectResultAction(ArrayList<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public GetCollectResultAction()
    {
    }

    @Override
    public ArrayList<CollectResult> execute() throws Exception {
        return PaperExerciseService.getCollectResult(this.questionIds);
    }

}
