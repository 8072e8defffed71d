/*
 * Fluent builder that starts one activity from a given activity: set the target class, optionally
 * extras and a finish flag, then call go.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 导航器，只能在Activity中使用
 */
public class Navigator {

    private Class<?> target;
    private Activity activity;
    private Bundle bundle;
    private boolean willFinish;

    public Navigator(Activity activity) {
        this.activity = activity;
    }

    public Navigator target(Class<?> target) {
        this.target = target;
        return this;
    }

    public Navigator with(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public void go() {
        // target must be set before go; the bundle is attached only when non-null, and finishing
        // follows the startActivity call.
        Intent i = new Intent(activity, target);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        activity.startActivity(i);
        if (willFinish) {
            activity.finish();
        }
    }

    public Navigator thenFinish() {
        willFinish = true;
        return this;
    }
}
