/*
 * Application base that stores the running instance in a static field, keeps a list of live
 * activities through lifecycle callbacks, and lets exit finish them all. onCreate sets the
 * instance and registers the callbacks before it calls the subclass hook afterCreate, so code in
 * that hook can already use getApplication.
 */
package com.nd.up91.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类: keeps the running instance, tracks the open activities and gives subclasses the
 * hooks afterCreate and beforeExit.
 */
public abstract class App extends Application {

    /**
     * Null until onCreate runs.
     */
    private static App sApplication;

    /**
     * Filled as each activity is created and emptied as each is destroyed, in order of creation.
     */
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static App getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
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
        });
        afterCreate();
    }

    /**
     * 退出应用: runs beforeExit, then finishes every open activity.
     */
    public void exit() {
        beforeExit();
        // Loops over a copy so that onActivityDestroyed removing entries cannot disturb the loop;
        // finish only asks each activity to close.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
    }

    protected abstract void afterCreate();

    protected abstract void beforeExit();
}
