/*
 * Action that asks PaperExerciseService.getPaperUserAnswerDetail about a paper's answers for the
 * given question ids and returns its Boolean result. The constructor and the service call both
 * take paperId before the id list.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.PaperExerciseService;

import java.util.ArrayList;

public class GetPaperUserAnswerDetail implements Action<Boolean> {

    private ArrayList<Integer> questionIds;
    private int paperId;

    public GetPaperUserAnswerDetail() {
    }

    public GetPaperUserAnswerDetail(int paperId, ArrayList<Integer> questionIds) {
        this.questionIds = questionIds;
        this.paperId = paperId;
    }

    @Override
    public Boolean execute() throws Exception {
        return PaperExerciseService.getPaperUserAnswerDetail(this.paperId,
                this.questionIds);
    }
}
