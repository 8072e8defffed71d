/*
 * Fetches one page of notes for a question. The reply is parsed as a NotePagingList, and before it
 * is returned its notes are handed to Note.replaceNotes for that question. The caller's listener
 * gets only the list of notes, not the paging wrapper.
 */
package com.nd.up91.module.exercise.request.note;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.model.Note;
import com.nd.up91.module.exercise.domain.model.NotePagingList;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.List;

public class NotePagingListRequest extends EntityRequest<NotePagingList>{

    /**
     * This field keys the replaceNotes call in parseResponseBody, so it has to be set by the
     * constructor.
     */
    private int mQuestionId;

    public NotePagingListRequest(ExerciseRequire require, int qid,
                                 int page, int size,
                                 final SuccessListener<List<Note>> listener,
                                 FailListener errorListener) {
        // This wrapper unwraps the page so the caller sees a List<Note>. It calls getNotes without
        // a null check, so a null page would throw here.
        super(require, NotePagingList.class,
                new SuccessListener<NotePagingList>() {
                            @Override
                            public void onResponse(NotePagingList notePagingList) {
                                    if(listener != null){
                                        listener.onResponse(notePagingList.getNotes());
                                    }
                            }
                        },
                errorListener);
        mQuestionId = qid;
        genParams(qid,page,size);
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/note/paginglist";
    }

    private void genParams(int qid, int page, int size){
        Params params = new Params();
        params.put("questionId",qid);
        params.put("pageIndex",page);
        params.put("pageSize",size);
        setParams(params);
    }

    @Override
    protected NotePagingList parseResponseBody(byte[] data) throws VolleyError {
        // The parsed notes go to Note.replaceNotes under mQuestionId before the entry is returned,
        // so that step comes before the success listener runs.
        NotePagingList entry = super.parseResponseBody(data);
        List<Note> notes = entry.getNotes();
        Note.replaceNotes(mQuestionId, notes);
        return entry;
    }
}
