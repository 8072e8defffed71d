/*
 * Fetches statistics for one paper. The server returns a list, but a wrapping listener passes only
 * its first element, so callers register a SuccessListener<Statistics>. The paper id is sent under
 * "paperIds".
 */
package com.nd.up91.module.exercise.request.paper;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.model.Statistics;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.List;

public class PaperStatisticsRequest extends EntityRequest<List<Statistics>> {

    public PaperStatisticsRequest(ExerciseRequire require, int paperId,
                                  final SuccessListener<Statistics> listener,
                                  FailListener errorListener) {
        super(require, Statistics.LIST_TYPE_TOKEN,
                new SuccessListener<List<Statistics>>() {
                    @Override
                    public void onResponse(List<Statistics> statisticsList) {
                        // If the list is null or empty, neither listener is called, so the caller
                        // gets no callback at all for that reply.
                        if (listener != null && statisticsList != null && !statisticsList.isEmpty()) {
                            listener.onResponse(statisticsList.get(0));
                        }
                    }
                },
                errorListener);

        Params params = new Params();
        params.put("paperIds", paperId);
        setParams(params);
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/paper/statistics";
    }
}
