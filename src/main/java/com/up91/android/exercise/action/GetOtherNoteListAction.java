/*
 * Action that fetches a limited number of notes on a question: execute passes the question id and
 * the count to NoteService.getOtherNoteTopNumber and returns its list. The no-argument constructor
 * leaves both values at 0.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.NoteService;
import com.up91.android.exercise.service.model.Note;

import java.util.ArrayList;

/**
 * @title com.up91.android.exercise.action.GetOtherNoteListAction.java
 */
public class GetOtherNoteListAction implements Action<ArrayList<Note>> {

    private int questionId;
    private int count;

    public GetOtherNoteListAction() {
    }

    public GetOtherNoteListAction(int questionId, int count) {
        this.questionId = questionId;
        this.count = count;
        
    }

    @Override
    public ArrayList<Note> execute() throws Exception {
        return NoteService.getOtherNoteTopNumber(this.questionId, this.count);
    }

}
