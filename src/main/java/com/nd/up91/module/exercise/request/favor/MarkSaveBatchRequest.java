/*
 * Uploads a batch of favorite entries as a JSON body and reads back a NumberResultEntry. The body
 * is built once, in the constructor, before the request exists.
 */
package com.nd.up91.module.exercise.request.favor;

import com.google.gson.Gson;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.FavorResultEntry;
import com.nd.up91.module.exercise.domain.entry.NumberResultEntry;
import com.nd.up91.module.exercise.request.base.EntityJsonRequest;

import java.util.List;

public class MarkSaveBatchRequest extends EntityJsonRequest<NumberResultEntry> {

    public MarkSaveBatchRequest(ExerciseRequire require, List<FavorResultEntry> entries,
                                SuccessListener<NumberResultEntry> listener,
                                FailListener errorListener) {
        // The body must be ready when super is called, and Java lets nothing run before that call,
        // so it comes from a static helper.
        super(require, NumberResultEntry.class, genJsonBody(entries), listener, errorListener);
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/mark/savebatch";
    }

    /**
     * Gson writes the list as a JSON array. A null list becomes the text "null".
     */
    private static String genJsonBody(List<FavorResultEntry> entries){
        return  new Gson().toJson(entries);
    }
}
