/*
 * Gets PaperStatistics for a list of paper ids from PaperExerciseService.getPaperAnalysisResult;
 * the list given to the constructor is kept by reference, so later changes to it show up in the
 * next execute.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.PaperExerciseService;
import com.up91.android.exercise.service.model.paper.PaperStatistics;

import java.util.ArrayList;

public class PaperAbilityAnalysisAction implements Action<ArrayList<PaperStatistics>> {

    private ArrayList<Integer> paperIds;

    public PaperAbilityAnalysisAction(ArrayList<Integer> paperIds) {
        this.paperIds = paperIds;
    }

    @Override
    public ArrayList<PaperStatistics> execute() throws Exception {
        return PaperExerciseService.getPaperAnalysisResult(paperIds);
    }

}
