/*
 * Saves the text of a note for one question. The question id and content go in as parameters, and
 * three headers are set: Category "note", Action "save", and value holding the id as text. The
 * reply is parsed into a NumberResultEntry.
 */
package com.nd.up91.module.exercise.request.note;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.NumberResultEntry;
import com.nd.up91.module.exercise.request.base.EntityRequest;

public class NoteSaveRequest extends EntityRequest<NumberResultEntry> {

    public NoteSaveRequest(ExerciseRequire require, int qid, String content,
                           SuccessListener<NumberResultEntry> listener,
                           FailListener errorListener) {
        super(require, NumberResultEntry.class, listener, errorListener);

        Params params = new Params();
        params.put("questionId", qid);
        params.put("content", content);
        setParams(params);
        putHeader("Category", "note");
        putHeader("Action", "save");
        // The id is sent again here as a string header, so a qid of 42 gives value "42".
        putHeader("value", String.valueOf(qid));
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/note/save";
    }
}
