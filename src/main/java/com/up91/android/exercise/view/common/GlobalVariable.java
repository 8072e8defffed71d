/*
 * Keeps the current course and race ids and a server clock offset in static fields shared across
 * the process. getServerTimeMill adds the offset to the local clock: a local time of 1,000,000 ms
 * plus an offset of 5,000 gives 1,005,000.
 */
package com.up91.android.exercise.view.common;

import com.up91.android.exercise.RaceVariable;

public class GlobalVariable {

    /**
     * 竞赛ID
     */
    public static int mRaceId = 0;

    /**
     * 竞赛的课程ID
     */
    public static int mCourseId = 0;

    /**
     * 与服务器时间差
     */
    public static long mDiffTimeMill = 0;

    public static void initGlobalVariable(int courseId,int raceId) {
        mCourseId = courseId;
        mRaceId = raceId;
    }

    /**
     * The argument is stored as an offset rather than an absolute time, and it is also passed on
     * to RaceVariable.
     */
    public static void setDiffTimeMill(long serverTimeMill) {
        mDiffTimeMill = serverTimeMill;
        RaceVariable.getInstance().setDiffrentTime(serverTimeMill);
    }

    public static long getServerTimeMill() {
        return System.currentTimeMillis() + mDiffTimeMill;
    }
}
