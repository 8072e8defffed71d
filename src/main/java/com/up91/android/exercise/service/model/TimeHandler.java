/*
 * Times how long a user spends on each question, using one shared instance that drives an Android
 * Chronometer. start records the moment timing begins and moves the chronometer base. stop,
 * toggleFromUser and getAnswerCostTime close the open interval and add its milliseconds to the
 * running total for that question. A question id of 0 marks "not timing", so question id 0 itself
 * cannot be timed. After a pause, computeBase shifts the base by the length of the gap, so the
 * displayed time leaves out the pause.
 */
package com.up91.android.exercise.service.model;

import android.os.SystemClock;
import android.widget.Chronometer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 关于计时处理的一些封装
 */
public class TimeHandler implements Serializable {
    /**
     * This is the only instance. newSingleInstance clears it and returns it, so any earlier holder
     * of the reference also sees the reset.
     */
    private static final TimeHandler INSTANCE = new TimeHandler();
    private long mBase;
    private long mLatestIn;
    private long mLatestOut;
    private int mCurrentQuestionId;
    /**
     * Holds the milliseconds added up per question id. Repeated visits to the same question add to
     * its entry rather than replace it.
     */
    private Map<Integer, Long> mAnswerCostTimes;
    private boolean isUserPause;

    private TimeHandler() {
        mAnswerCostTimes = new HashMap<Integer, Long>();
    }

    public static TimeHandler newSingleInstance() {
        INSTANCE.clearAll();
        return INSTANCE;
    }

    /**
     * Closes the open interval first, which sets the current id to 0 without stopping the
     * Chronometer widget. A later start for the same question therefore adds a new interval.
     */
    public static long getAnswerCostTime(int questionId) {
        INSTANCE.computeCostTime();
        return (INSTANCE.mAnswerCostTimes.containsKey(questionId)) ? INSTANCE.mAnswerCostTimes.get(questionId) : 0;
    }

    private void clearAll() {
        mBase = 0;
        mLatestIn = 0;
        mLatestOut = 0;
        mCurrentQuestionId = 0;
        isUserPause = false;
        mAnswerCostTimes.clear();
    }

    /**
     * 恢复计时器的状态
     */
    public void recoverState(Chronometer chronometer) {
        // Runs only after a user-initiated pause. Setting mLatestOut to the new mLatestIn keeps
        // the next computeBase from counting the same gap twice.
        if (null != chronometer && isUserPause()) {
            mLatestIn = SystemClock.elapsedRealtime();
            computeBase(chronometer, mLatestIn);
            mLatestOut = mLatestIn;
        }
    }

    public boolean isUserPause() {
        return isUserPause;
    }

    public boolean isStop() {
        return mCurrentQuestionId == 0;
    }

    public void toggleFromUser(Chronometer chronometer, int questionId) {
        if (mCurrentQuestionId != 0) {
            stop(chronometer);
        } else {
            start(chronometer, questionId);
        }
        // Pause is set only when this toggle ended in the stopped state.
        isUserPause = mCurrentQuestionId == 0;
    }

    /**
     * 开始计时
     */
    public void start(Chronometer chronometer, int questionId) {
        // Starting while another question is being timed first adds that question's elapsed time
        // to its total.
        if (mCurrentQuestionId != 0) {
            stop(chronometer);
        }

        mCurrentQuestionId = questionId;
        mLatestIn = SystemClock.elapsedRealtime();
        computeBase(chronometer, mLatestIn);
        setChronometerStyle(chronometer, false);
        chronometer.start();
    }

    private void setChronometerStyle(Chronometer chronometer, boolean isStop) {
    }

    /**
     * If mLatestOut is nonzero, the base moves forward by the gap since the last stop. For
     * example, base 1000, out at 5000 and in at 8000 gives base 4000, so the display resumes where
     * it stopped. On the first start both fields are 0, so the base becomes latestIn and the
     * display starts at zero.
     */
    private void computeBase(Chronometer chronometer, long latestIn) {
        long now;
        if (mBase != 0) {
            chronometer.setBase(mBase);
        }
        now = chronometer.getBase();
        if (mLatestOut != 0) {
            now = now + (latestIn - mLatestOut);
        } else {
            now = latestIn - mBase;
        }
        chronometer.setBase(now);
        mBase = now;
    }

    /**
     * 停止计时
     */
    public void stop(Chronometer chronometer) {
        computeCostTime();
        if (null != chronometer) {
            setChronometerStyle(chronometer, true);
            chronometer.stop();
        }
    }

    /**
     * Adds mLatestOut minus mLatestIn to the current question's total; for example, in at 10000
     * and out at 13500 adds 3500 ms. It does nothing when nothing is being timed, so calling it
     * twice adds nothing extra.
     */
    private void computeCostTime() {
        if (mCurrentQuestionId != 0) {
            mLatestOut = SystemClock.elapsedRealtime();
            long costTime = (mLatestOut - mLatestIn);

            if (mAnswerCostTimes.containsKey(mCurrentQuestionId)) {
                long time = mAnswerCostTimes.get(mCurrentQuestionId);
                time += costTime;
                mAnswerCostTimes.put(mCurrentQuestionId, time);
            } else {
                mAnswerCostTimes.put(mCurrentQuestionId, costTime);
            }

            mCurrentQuestionId = 0;
        }
    }
}
