/*
 * Action that requests one page of notes on a question: execute passes questionId, pageIndex and
 * pageSize to NoteService.getOtherNoteInPage and returns the NoteInPage result. With the
 * no-argument constructor, all three values are 0.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.NoteService;
import com.up91.android.exercise.service.model.NoteInPage;

public class GetOtherNoteInPageAction implements Action<NoteInPage>{

    private int questionId;
    private int pageIndex;
    private int pageSize;
    
    public GetOtherNoteInPageAction() {
    }

    public GetOtherNoteInPageAction(int questionId, int pageIndex, int pageSize) {
        this.questionId = questionId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public NoteInPage execute() throws Exception {
        return NoteService.getOtherNoteInPage(questionId, pageIndex, pageSize);
    }
}
