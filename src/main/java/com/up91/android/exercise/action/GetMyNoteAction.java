/*
 * Action that returns a list of notes for a question by calling NoteService.getMyNoteList with the
 * stored question id. The no-argument constructor leaves that id at 0.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.NoteService;
import com.up91.android.exercise.service.model.Note;

import java.util.ArrayList;

public class GetMyNoteAction implements Action<ArrayList<Note>> {

    private int courseId;
    private int questionId;

    public GetMyNoteAction() {
    }

    public GetMyNoteAction(int cId, int qId) {
        this.courseId = cId;
        this.questionId = qId;
    }

    @Override
    public ArrayList<Note> execute() throws Exception {
        return NoteService.getMyNoteList(this.questionId);
    }

}
