/*
 * Mutable holder for a paper's saved progress: a record ID, an integer mode, the current position,
 * and a timer kept both as a TimeHandler object and as a string. The accessors read and write the
 * fields directly.
 */
package com.up91.android.exercise.service.model.paper;

import com.up91.android.exercise.service.model.TimeHandler;

import java.io.Serializable;

// 试卷记录实体，用于保存试卷进度等状态
public class PaperRecord implements Serializable {

    private int paperRecordId;
    private int mode;
    /**
     * The object and its string form are set separately, and nothing in this class keeps them in
     * step, so a caller that updates one must update the other.
     */
    private TimeHandler timeHandler;
    private String timeHandlerCache;

    private int position;

    public int getPaperRecordId() {
        return paperRecordId;
    }

    public void setPaperRecordId(int paperRecordId) {
        this.paperRecordId = paperRecordId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public TimeHandler getTimeHandler() {
        return timeHandler;
    }

    public void setTimeHandler(TimeHandler timeHandler) {
        this.timeHandler = timeHandler;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTimeHandlerCache() {
        return timeHandlerCache;
    }

    public void setTimeHandlerCache(String timeHandlerCache) {
        this.timeHandlerCache = timeHandlerCache;
    }

    public void saveToDb() {
    }

    public static PaperRecord loadFromDb(int paperId) {
        return null;
    }
}
