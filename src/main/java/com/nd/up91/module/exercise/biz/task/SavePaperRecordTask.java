/*
 * Writes a single paper record to the database on a worker thread, saving only the first argument
 * and only logging any failure.
 */
package com.nd.up91.module.exercise.biz.task;

import android.os.AsyncTask;

import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.domain.model.PaperRecord;

public class SavePaperRecordTask extends AsyncTask<PaperRecord, Void, Void> {

    @Override
    protected Void doInBackground(PaperRecord... prs) {
        try {
            PaperRecord record = prs[0];
            record.saveToDb();
        } catch (Exception e) {
            Ln.e(e, "");
        }
        return null;
    }

}
