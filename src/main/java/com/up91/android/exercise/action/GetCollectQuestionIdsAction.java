/*
 * Action that asks QuestionExerciseService for collected questions filtered by mark result and
 * catalog. It returns a map of maps keyed by Integer, with CollectResult values in the inner maps.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.QuestionExerciseService;
import com.up91.android.exercise.service.model.CollectResult;

import java.util.HashMap;

public class GetCollectQuestionIdsAction implements
        Action<HashMap<Integer, HashMap<Integer, CollectResult>>> {

    private int markResult;

    private int catalogId;

    private int totalCount;

    public GetCollectQuestionIdsAction() {

    }

    public GetCollectQuestionIdsAction(int markResult, int catalogId,
            int totalCount) {
        this.markResult = markResult;
        this.catalogId = catalogId;
        this.totalCount = totalCount;
    }

    @Override
    public HashMap<Integer, HashMap<Integer, CollectResult>> execute()
            throws Exception {
        // This three-int overload of getCollectQuestionInPage is chosen by the argument types;
        // GetCollectQuestionInPageAction calls the overload that takes a map.
        return QuestionExerciseService.getCollectQuestionInPage(markResult,
                catalogId, totalCount);
    }

}
