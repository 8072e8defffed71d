/*
 * Deletes the user's marks on a batch of questions. The constructor turns the id list into request
 * parameters, and the server's reply is parsed into a NumberResultEntry that goes to the success
 * listener.
 */
package com.nd.up91.module.exercise.request.favor;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.NumberResultEntry;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.List;

public class MarkRemoveRequest extends EntityRequest<NumberResultEntry> {

    public MarkRemoveRequest(ExerciseRequire require, List<Integer> qids,
                             SuccessListener<NumberResultEntry> listener,
                             FailListener errorListener) {
        super(require, NumberResultEntry.class, listener, errorListener);

        // put is called once for each id, all under the same "questionIds" key, so how several ids
        // combine is up to Params. An empty list sends no questionIds parameter at all.
        Params params = new Params();
        for (Integer qid : qids) {
            params.put("questionIds", qid.intValue());
        }
        setParams(params);
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/mark/remove";
    }

}
