/*
 * Fetches the rank list PaperExerciseService.getPaperRank returns for a paperId and count; its
 * untyped Object elements come back unchanged, and any exception passes out of execute.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.PaperExerciseService;

import java.util.ArrayList;

public class PaperRankAction implements Action<ArrayList<Object>> {

    private int paperId;
    private int count;

    public PaperRankAction(int paperId, int count) {
        this.paperId = paperId;
        this.count = count;
    }

    @Override
    public ArrayList<Object> execute() throws Exception {
        return PaperExerciseService.getPaperRank(paperId, count);
    }

}
