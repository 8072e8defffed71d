/*
 * Parameter bundle for opening a race: ids, mode, length in milliseconds, the source race object,
 * a join flag and a starting question position. The two race constructors derive all of these from
 * a Race or a FinishRace, and the length comes from ExerciseUtils.getRaceLengthMill applied to the
 * begin and end time strings. The two id-only constructors leave mode, length and position at 0
 * and both race references null, and setters can fill those fields in later.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseUtils;

import java.io.Serializable;

public class RaceParam extends Model implements Serializable {

    private int mCourseId;
    private int mRaceId;
    private int mMode;
    private long mRaceLengthMill;
    private Race mRace;
    private FinishRace mFinishRace;
    private boolean mIsJoin;
    private int mQuestionPosition;

    /**
     * Sets only mRace, so getFinishRace returns null; for the two race constructors, whichever
     * reference is non-null shows which kind of race built the object.
     */
    public RaceParam(Race race, int questionPosition) {
        mRace = race;
        mCourseId = race.getCourseId();
        mRaceId = race.getRaceId();
        mMode = race.getMode();
        // Length is computed once here from the time strings and not recomputed if setRace later
        // replaces the race.
        mRaceLengthMill = ExerciseUtils.getRaceLengthMill(race.getBeginTime(), race.getEndTime());
        mQuestionPosition = questionPosition;
    }

    /**
     * Mirrors the Race constructor but sets only mFinishRace, leaving mRace null.
     */
    public RaceParam(FinishRace finishRace, int questionPosition) {
        mFinishRace = finishRace;
        mCourseId = finishRace.getCourseId();
        mRaceId = finishRace.getRaceId();
        mMode = finishRace.getMode();
        mRaceLengthMill = ExerciseUtils.getRaceLengthMill(finishRace.getBeginTime(), finishRace.getEndTime());
        mQuestionPosition = questionPosition;
    }

    /**
     * Leaves mIsJoin false; the three-argument form is the one that sets it.
     */
    public RaceParam(int courseId, int raceId) {
        mCourseId = courseId;
        mRaceId = raceId;
    }

    public RaceParam(int courseId, int raceId, boolean isJoin) {
        mCourseId = courseId;
        mRaceId = raceId;
        mIsJoin = isJoin;
    }

    public int getCourseId() {
        return mCourseId;
    }

    public void setCourseId(int courseId) {
        mCourseId = courseId;
    }

    public int getRaceId() {
        return mRaceId;
    }

    public void setRaceId(int raceId) {
        mRaceId = raceId;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public long getRaceLengthMill() {
        return mRaceLengthMill;
    }

    public void setRaceLengthMill(long raceLengthMill) {
        mRaceLengthMill = raceLengthMill;
    }

    public Race getRace() {
        return mRace;
    }

    public void setRace(Race race) {
        mRace = race;
    }

    public FinishRace getFinishRace() {
        return mFinishRace;
    }

    public void setFinishRace(FinishRace finishRace) {
        mFinishRace = finishRace;
    }

    public boolean isJoin() {
        return mIsJoin;
    }

    public void setJoin(boolean isJoin) {
        mIsJoin = isJoin;
    }

    public int getQuestionPosition() {
        return mQuestionPosition;
    }

    public void setQuestionPosition(int questionPosition) {
        mQuestionPosition = questionPosition;
    }
}
