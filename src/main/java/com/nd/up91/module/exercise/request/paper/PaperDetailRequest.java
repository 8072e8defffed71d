/*
 * Loads details for a single paper. The id is sent under the plural key "paperIds", and the reply
 * is parsed into a list of Paper.
 */
package com.nd.up91.module.exercise.request.paper;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.model.Paper;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.List;

public class PaperDetailRequest extends EntityRequest<List<Paper>> {

    public PaperDetailRequest(ExerciseRequire require, int paperId,
                              SuccessListener<List<Paper>> listener,
                              FailListener errorListener) {
        super(require, Paper.LIST_TYPE_TOKEN, listener, errorListener);
        setParams(genParams(paperId));
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/paper/detail";
    }

    /**
     * This returns the Params rather than setting them. The constructor applies them with
     * setParams once super has returned.
     */
    private Params genParams(int paperId){
        Params params = new Params();
        params.put("paperIds",paperId);
        return params;
    }

}
