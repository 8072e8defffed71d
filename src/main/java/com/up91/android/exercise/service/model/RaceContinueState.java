/*
 * ActiveAndroid model row recording where a user stands in a race, so answering can resume. It
 * keeps race identity and time window, the user's start timestamp, a commit flag, the question
 * position, a shared title and a countdown value. Both race constructors fill only identity, times
 * and uid, and the other columns keep their defaults until their setters run.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;

import java.io.Serializable;

public class RaceContinueState extends Model implements Serializable {

    @Column
    private int courseId;
    @Column
    private int raceId;
    /**
     * Begin and end times are kept as the strings the race supplies, without parsing;
     * userBeginTime is the only numeric timestamp here.
     */
    @Column
    private String beginTime;
    @Column
    private String endTime;
    @Column
    private long userBeginTime;//用户开始作答时间戳
    @Column
    private boolean isCommit;//是否提交
    @Column
    private int questionPosition;//考试，比赛等具体的某一道题的位置,便于继续作答之后继续加载
    @Column
    private String uid;     // 用户Id
    @Column
    private String exerciseTitle;//作答公用标题，竞赛，考试，比赛
    @Column
    private long countDownTime;

    public String getExerciseTitle() {
        return exerciseTitle;
    }

    public void setExerciseTitle(String exerciseTitle) {
        this.exerciseTitle = exerciseTitle;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    /**
     * Needed by ActiveAndroid to build rows on load; every column starts at 0, false or null.
     */
    public RaceContinueState() {
    }

    public RaceContinueState(Race race) {
        this.courseId = race.getCourseId();
        this.raceId = race.getRaceId();
        this.beginTime = race.getBeginTime();
        this.endTime = race.getEndTime();
        // Text form of the id of whoever is logged in when the object is built; a later change of
        // user does not update it.
        this.uid = "" + AssistModule.INSTANCE.getUserState().getUserId();
    }

    /**
     * Copies the same four values from a FinishRace as the Race constructor does;
     * questionPosition, userBeginTime, isCommit, exerciseTitle and countDownTime stay at their
     * defaults.
     */
    public RaceContinueState(FinishRace race) {
        this.courseId = race.getCourseId();
        this.raceId = race.getRaceId();
        this.beginTime = race.getBeginTime();
        this.endTime = race.getEndTime();
        this.uid = "" + AssistModule.INSTANCE.getUserState().getUserId();
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getRaceId() {
        return raceId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public long getUserBeginTime() {
        return userBeginTime;
    }

    public void setUserBeginTime(long userBeginTime) {
        this.userBeginTime = userBeginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getQuestionPosition() {
        return questionPosition;
    }

    public void setQuestionPosition(int questionPosition) {
        this.questionPosition = questionPosition;
    }

    public boolean isCommit() {
        return isCommit;
    }

    public void setCommit(boolean isCommit) {
        this.isCommit = isCommit;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
