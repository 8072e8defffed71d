package com.nd.up91.ui.actionbarcompat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Base of the helpers that reach an activity's action bar on each platform level.
 */
public abstract class ActionBarHelper {

    protected Activity mActivity;

    protected ActionBarHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * The context to inflate action bar views with.
     */
    protected Context getActionBarThemedContext() {
        return mActivity;
    }

    public abstract void setIcon(Drawable icon);

    public abstract void setIcon(int resId);
}
