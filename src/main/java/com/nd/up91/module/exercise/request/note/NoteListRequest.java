/*
 * Requests one page of notes for a question, sending the question id, page index and page size as
 * parameters. The reply is parsed straight into a list of Note using the Note list type token.
 */
package com.nd.up91.module.exercise.request.note;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.model.Note;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.List;

public class NoteListRequest extends EntityRequest<List<Note>>{

    /**
     * This field is stored by the constructor but never read in this class.
     */
    private int mQuestionId;

    public NoteListRequest(ExerciseRequire require, int qid,
                           int page, int size,
                           SuccessListener<List<Note>> listener,
                           FailListener errorListener) {
        super(require, Note.LIST_TYPE_TOKEN, listener, errorListener);
        mQuestionId = qid;
        // genParams runs after super, so it replaces any parameters the base constructor may have
        // set up.
        genParams(qid,page,size);
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/note/list";
    }

    private void genParams(int qid, int page, int size){
        Params params = new Params();
        params.put("questionId",qid);
        params.put("pageIndex",page);
        params.put("pageSize",size);
        setParams(params);
    }

    @Override
    protected List<Note> parseResponseBody(byte[] data) throws VolleyError {
        return super.parseResponseBody(data);
    }
}
