/*
 * Computes a race duration in milliseconds from two server time strings parsed by TimeUtil.
 */
package com.up91.android.exercise.view.exercise;

import com.up91.android.exercise.util.TimeUtil;

public class ExerciseUtils {

    /**
     * 毫秒
     * @param beginTime
     * @param endTime
     * @return
     */
    public static long getRaceLengthMill(String beginTime, String endTime) {
        long race_length = 0L;

        long begin = TimeUtil.parseServerMill(beginTime);
        long end = TimeUtil.parseServerMill(endTime);

        // An end at or before the begin gives 0, never a negative length: begin 5000 and end 3000
        // return 0.
        if(end > begin) {
            race_length = end - begin;
        }

        return race_length;
    }
}
