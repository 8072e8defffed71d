/*
 * Action that loads notes on a question straight from the API of AppClient.INSTANCE, calling
 * getOtherNoteList with the course id, the question id and a fixed -1.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.Note;

import java.util.ArrayList;

/**
 * @title com.up91.android.exercise.action.GetNoteListAction.java
 */
public class GetNoteListAction implements Action<ArrayList<Note>> {

    private int courseId;
    private int questionId;

    private int index;
    private int size;

    public GetNoteListAction() {
    }

    public GetNoteListAction(int cId, int qId, int index, int size) {
        this.courseId = cId;
        this.questionId = qId;
        this.index = index;
        this.size = size;
    }

    @Override
    public ArrayList<Note> execute() throws Exception {
        // The response data is cast to ArrayList; if it holds any other type, execute throws a
        // ClassCastException.
        return (ArrayList<Note>) AppClient.INSTANCE
                       .getApi()
                       .getOtherNoteList(courseId, questionId, -1)
                       .getData();
    }

}
