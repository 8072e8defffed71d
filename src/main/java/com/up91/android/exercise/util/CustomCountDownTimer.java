package com.up91.android.exercise.util;

import android.os.SystemClock;

/**
 * Stopwatch of the time spent answering: runs between startTimer and pauseTimer, from the given
 * start in milliseconds.
 */
public class CustomCountDownTimer {

    private long time;
    private long startedAt = -1;

    public CustomCountDownTimer(long time) {
        this.time = time;
    }

    public void startTimer() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void pauseTimer() {
        time = getTime();
        startedAt = -1;
    }

    /**
     * Milliseconds counted so far.
     */
    public long getTime() {
        return startedAt < 0 ? time : time + SystemClock.elapsedRealtime() - startedAt;
    }
}
