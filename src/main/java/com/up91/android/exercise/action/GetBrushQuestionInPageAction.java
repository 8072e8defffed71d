/*
 * Action that fetches one page of question ids for brushing practice from
 * QuestionExerciseService.getBrushQuestionInPage and returns them as an ArrayList of integers.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.QuestionExerciseService;

import java.util.ArrayList;

public class GetBrushQuestionInPageAction implements Action<ArrayList<Integer>> {

    private int catalogId;
    private String serialId;
    private int pageIndex;
    private int pageSize;
    private int bankId;
    private int resultMode;

    public GetBrushQuestionInPageAction() {

    }

    public GetBrushQuestionInPageAction(int catalogId, String serialId,
            int pageIndex, int pageSize, int bankId, int resultMode) {
        this.catalogId = catalogId;
        this.serialId = serialId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.bankId = bankId;
        this.resultMode = resultMode;
    }

    @Override
    public ArrayList<Integer> execute() throws Exception {
        // The service takes bankId before pageIndex and pageSize, unlike the constructor, so the
        // fields are reordered here. Swapping them would send the bank id as a page index.
        return QuestionExerciseService.getBrushQuestionInPage(catalogId,
                serialId, bankId, pageIndex, pageSize, resultMode);
    }

}
