/*
 * ActiveAndroid model row marking a race session as having exited abnormally. It keeps race
 * identity and times, the user's start timestamp, the question position, an exercise type and uid.
 * Each race constructor copies the race's ids and times, stamps uid from the logged-in user and
 * sets isUnusual to true. It also chooses the exercise type by which race class was passed in.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;

public class RaceUnusualState extends Model implements Serializable {

    @Column
    private int courseId;
    @Column
    private int raceId;
    @Column
    private String beginTime;
    @Column
    private String endTime;
    @Column
    private long userBeginTime;//用户开始作答时间戳
    @Column
    private boolean isUnusual;//是否是提交之后非正常的退出
    @Column
    private int questionPosition;//考试，比赛等具体的某一道题的位置,便于继续作答之后继续加载
    /**
     * The only column the constructor choice decides: RACE_NORMAL_RESPONSE for a Race and
     * RACE_FINISH_RESPONSE for a FinishRace.
     */
    @Column
    private ExerciseType mExerciseType;
    @Column
    private String uid;     // 用户Id

    /**
     * Leaves isUnusual false and every reference null; ActiveAndroid uses it to build rows on
     * load.
     */
    public RaceUnusualState() {
    }

    public RaceUnusualState(Race race) {
        this.courseId = race.getCourseId();
        this.raceId = race.getRaceId();
        this.beginTime = race.getBeginTime();
        this.endTime = race.getEndTime();

        // Text form of the logged-in user's id at construction time; it is not refreshed if the
        // user changes later.
        this.uid = "" + AssistModule.INSTANCE.getUserState().getUserId();

        this.mExerciseType = ExerciseType.RACE_NORMAL_RESPONSE;
        // Each object built from a race starts flagged, and only setUnusual(false) clears the flag
        // afterwards.
        this.isUnusual = true;
    }

    public RaceUnusualState(FinishRace race) {
        this.courseId = race.getCourseId();
        this.raceId = race.getRaceId();
        this.beginTime = race.getBeginTime();
        this.endTime = race.getEndTime();

        // Same uid stamping as the Race constructor, so rows from either race kind can be matched
        // on the same uid text.
        this.uid = "" + AssistModule.INSTANCE.getUserState().getUserId();

        this.mExerciseType = ExerciseType.RACE_FINISH_RESPONSE;
        this.isUnusual = true;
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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getUserBeginTime() {
        return userBeginTime;
    }

    public void setUserBeginTime(long userBeginTime) {
        this.userBeginTime = userBeginTime;
    }

    public int getQuestionPosition() {
        return questionPosition;
    }

    public void setQuestionPosition(int questionPosition) {
        this.questionPosition = questionPosition;
    }

    public boolean isUnusual() {
        return isUnusual;
    }

    public void setUnusual(boolean unusual) {
        isUnusual = unusual;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ExerciseType getExerciseType() {
        return mExerciseType;
    }

    public void setExerciseType(ExerciseType type) {
        this.mExerciseType = type;
    }

}
