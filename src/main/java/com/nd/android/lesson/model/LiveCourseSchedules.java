/*
 * ActiveAndroid model mapped to the LiveCourseSchedules table, one column per annotated field;
 * rows are written through the Model base class.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * 用户的直播课安排（按 uid 保存），以及是否已设过开播提醒
 */
@Table(name = "LiveCourseSchedules")
public class LiveCourseSchedules extends Model implements Serializable {
    @Column
    private long uid;
    @Column
    private int liveId;
    /** 开播时间 "yyyy-MM-dd HH:mm:ss" */
    @Column
    private String beginTime;
    @Column
    private boolean isSetAlarm;

    public int getLiveId() {
        return liveId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public boolean isSetAlarm() {
        return isSetAlarm;
    }

    /**
     * Changes the flag only in memory; it reaches the table once the model is saved.
     */
    public void setIsSetAlarm(boolean isSetAlarm) {
        this.isSetAlarm = isSetAlarm;
    }
}
