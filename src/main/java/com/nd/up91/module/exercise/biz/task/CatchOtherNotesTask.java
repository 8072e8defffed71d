/*
 * Loads the other notes of a question in two stages. doInBackground reads locally stored notes
 * through Note.loadNotes on a worker thread. onPostExecute hands a non-empty local list to the
 * listener at once and then always sends a NotePagingListRequest with the same success and fail
 * listeners. The listener can therefore be called twice, first with local data and then with the
 * server response.
 */
package com.nd.up91.module.exercise.biz.task;

import android.os.AsyncTask;

import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.domain.model.Note;
import com.nd.up91.module.exercise.request.note.NotePagingListRequest;

import java.util.List;

public class CatchOtherNotesTask extends AsyncTask<Integer, Void, List<Note>> {

    private final IRequestExecutor executor;
    private final ExerciseRequire moduleRequire;
    private final SuccessListener<List<Note>> listener;
    private final FailListener failListener;
    private int questionId;

    public CatchOtherNotesTask(ExerciseRequire moduleRequire, IRequestExecutor executor,
                               SuccessListener<List<Note>> httpListener, FailListener failListener) {
        this.moduleRequire = moduleRequire;
        this.executor = executor;
        this.listener = httpListener;
        this.failListener = failListener;
    }

    @Override
    protected List<Note> doInBackground(Integer... params) {
        List<Note> notes = null;
        try {
            // Any exception, including a missing argument, is logged and leaves notes null, so
            // only the remote request delivers data.
            this.questionId = params[0];
            notes = Note.loadNotes(this.questionId);
        } catch (Exception e) {
            Ln.e(e, "");
        }
        return notes;
    }

    @Override
    protected void onPostExecute(List<Note> notes) {
        if (null != notes && !notes.isEmpty()) {
            listener.onResponse(notes);
        }
        // questionId is read here after doInBackground set it, and the literals 0 and 20 pass
        // through unchanged.
        NotePagingListRequest req = new NotePagingListRequest(this.moduleRequire, questionId, 0, 20, listener, failListener);
        executor.doRequest(req);
    }

}
