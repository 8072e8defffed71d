/*
 * Fetches the note for one question. doInBackground only records the question id passed to
 * execute. onPostExecute, on the UI thread, forwards any note it was given and then sends a
 * NoteListRequest through the executor, and the listener receives the first note of a non-empty
 * response.
 */
package com.nd.up91.module.exercise.biz.task;

import android.os.AsyncTask;

import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.domain.model.Note;
import com.nd.up91.module.exercise.request.note.NoteListRequest;

import java.util.List;

/**
 * <b>功能：</b>获取笔记<br/>
 */
public class CatchNoteTask extends AsyncTask<Integer, Void, Note> {

    private final IRequestExecutor executor;
    private final ExerciseRequire moduleRequire;
    private final SuccessListener<Note> listener;
    private int questionId;

    public CatchNoteTask(ExerciseRequire moduleRequire, IRequestExecutor executor, SuccessListener<Note> httpListener) {
        this.executor = executor;
        this.moduleRequire = moduleRequire;
        this.listener = httpListener;
    }

    @Override
    protected Note doInBackground(Integer... params) {
        // Only the first execute argument is used, and it must be present or the array index
        // throws.
        this.questionId = params[0];
        return null;
    }

    @Override
    protected void onPostExecute(Note note) {
        if (null != listener && null != note) {
            listener.onResponse(note);
        }
        // The literals 0 and 20 pass unchanged to the request, and null is given as its fail
        // listener.
        NoteListRequest req = new NoteListRequest(this.moduleRequire, questionId, 0, 20, new SuccessListener<List<Note>>() {
            @Override
            public void onResponse(List<Note> response) {
                // A null or empty list, or a null listener, produces no callback at all.
                if (null != listener && null != response && response.size() > 0) {
                    listener.onResponse(response.get(0));
                }
            }
        }, null);

        executor.doRequest(req);
    }

}
