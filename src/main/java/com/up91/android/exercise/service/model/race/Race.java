/*
 * Describes one race: Jackson reads it from JSON and ActiveAndroid keeps it as a row in the table
 * "Race". Server fields carry both annotations. courseId, isSetAlarm, isRemind and uid are columns
 * without a JSON key, so callers set them. time and completionSeconds live only in memory. Begin
 * and end times stay as raw strings, and no method here parses or compares them.
 */
package com.up91.android.exercise.service.model.race;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@Table(name = "Race")
public class Race extends Model implements Serializable {

    /**
     * raceId holds the server's Id and is separate from the row id that Model keeps for the table.
     */
    @Column @JsonProperty("Id")
    private int raceId;
    @Column @JsonProperty("Title")
    private String title;
    @Column @JsonProperty("Mode")
    private int mode;
    @Column @JsonProperty("Status")
    private int status;
    @Column @JsonProperty("BeginTime")
    private String beginTime;
    @Column @JsonProperty("EndTime")
    private String endTime;
    @Column @JsonProperty("IsRecommend")
    private boolean isRecommend;
    @Column @JsonProperty("JoinCount")
    private int joinCount;
    @Column @JsonProperty("QuestionCount")
    private int questionCount;
    @Column @JsonProperty("SubQuestionCount")
    private int subQuestionCount;

    /**
     * These are saved with the row but are not bound to any JSON key by annotation.
     */
    @Column
    private int courseId;
    @Column
    private boolean isSetAlarm;
    @Column
    private boolean isRemind;
    @Column
    private String uid;

    /**
     * Not a column; it stays at -1 until setTime stores a value, so -1 means none has been set.
     */
    private long time = -1l;
    /**
     * Also not a column, so it is not restored when the row is loaded from the table.
     */
    private int completionSeconds;// 秒

    public int getCompletionSeconds() {
        return completionSeconds;
    }

    public void setCompletionSeconds(int completionSeconds) {
        this.completionSeconds = completionSeconds;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getSubQuestionCount() {
        return subQuestionCount;
    }

    public void setSubQuestionCount(int subQuestionCount) {
        this.subQuestionCount = subQuestionCount;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseId() {
        return courseId;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    /**
     * The setter names drop the "is" of their fields: setRecommend writes isRecommend, setSetAlarm
     * writes isSetAlarm and setRemind writes isRemind.
     */
    public void setRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSetAlarm() {
        return isSetAlarm;
    }

    public void setSetAlarm(boolean isSetAlarm) {
        this.isSetAlarm = isSetAlarm;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRaceId() {
        return raceId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }
}
