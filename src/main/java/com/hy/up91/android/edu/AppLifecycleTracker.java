package com.hy.up91.android.edu;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The home screen's hook into the application's activity lifecycle, registered for as long as the
 * home screen lives; none of the edu screens in this build act on these callbacks.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public AppLifecycleTracker(Activity home) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
