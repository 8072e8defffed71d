/*
 * Fetches the ranking for one paper. The id is sent under the singular key "paperId", and the
 * reply is parsed into a list of RankItemEntry.
 */
package com.nd.up91.module.exercise.request.paper;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.RankItemEntry;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.List;

public class PaperRankRequest extends EntityRequest<List<RankItemEntry>> {

    public PaperRankRequest(ExerciseRequire require, int paperId,
                            SuccessListener<List<RankItemEntry>> listener,
                            FailListener errorListener) {
        super(require, RankItemEntry.LIST_TYPE_TOKEN, listener, errorListener);
        Params params = new Params();
        params.put("paperId", paperId);
        setParams(params);
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/paper/rank";
    }
}
