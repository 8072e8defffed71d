// Plain stand-in for the edu app's live-course reminder service (a notification service): the alarm
// set five minutes before a live course starts it with the schedule; it keeps the schedule it was
// started for and stops, showing nothing.
package com.hy.up91.android.edu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;

public class RecentLiveCourseRemindService extends Service {
    private static Serializable lastRemind;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            lastRemind = intent.getSerializableExtra("RECENT_LIVE_COURSE_REMIND");
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static Serializable getLastRemind() {
        return lastRemind;
    }
}
