/*
 * Persists a paper's answering progress (mode, position and a TimeHandler) in the local database,
 * keyed by the paper id. TimeHandler is kept out of columns and travels as JSON in
 * timeHandlerCache: saveToDb serialises it before writing, and loadFromDb decodes it after
 * reading. Database errors on either path are logged with an empty message and swallowed.
 */
package com.nd.up91.module.exercise.domain.model;

import com.google.gson.Gson;
import com.nd.up91.component.db.DbException;
import com.nd.up91.component.db.DbUtils;
import com.nd.up91.component.db.annotation.Transient;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.domain.db.DbHelper;

/**
 * 试卷练习记录
 */
public class PaperRecord extends EntityBase {
    private int id;

    private int mode;

    private int position;

    @Transient
    private TimeHandler timeHandler;

    private String timeHandlerCache;

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    public TimeHandler getTimeHandler() {
        return timeHandler;
    }

    public void setTimeHandler(final TimeHandler timeHandler) {
        this.timeHandler = timeHandler;
    }

    @Override
    public void onLoadFromDb() {
        Gson gson = new Gson();
        timeHandler = gson.fromJson(timeHandlerCache, TimeHandler.class);
    }

    @Override
    public void preSaveToDb() {
        Gson gson = new Gson();
        timeHandlerCache = gson.toJson(timeHandler);
    }

    /**
     * Refreshes the JSON column before saveOrUpdate so that the stored timer state matches the
     * in-memory TimeHandler.
     */
    public void saveToDb() {
        try {
            DbUtils db = DbHelper.getDbUtils();
            preSaveToDb();
            db.saveOrUpdate(this);
        } catch (DbException e) {
            Ln.e(e, "");
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    /**
     * Returns null when no row has this paper id or the query fails; otherwise the record is
     * returned with its TimeHandler already rebuilt.
     */
    public static PaperRecord loadFromDb(final int paperId) {
        PaperRecord record = null;
        try {
            DbUtils db = DbHelper.getDbUtils();
            record = db.findById(PaperRecord.class, paperId);
            if (record != null) {
                record.onLoadFromDb();
            }
        } catch (DbException e) {
            Ln.e(e, "");
        }
        return record;
    }
}
