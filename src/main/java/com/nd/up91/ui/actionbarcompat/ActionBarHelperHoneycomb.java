/*
 * Action bar helper for API 11 and up that sets the logo of the activity's native action bar, from
 * a drawable or a resource id. When getActionBar returns null, for example under a theme without
 * an action bar, both methods do nothing.
 */
package com.nd.up91.ui.actionbarcompat;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * Action bar helper for Honeycomb, which has the native action bar.
 */
@TargetApi(11)
public class ActionBarHelperHoneycomb extends ActionBarHelper {

    protected ActionBarHelperHoneycomb(Activity activity) {
        super(activity);
    }

    @Override
    public void setIcon(Drawable icon) {
        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) {
            actionBar.setLogo(icon);
        }
    }

    @Override
    public void setIcon(int resId) {
        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) {
            actionBar.setLogo(resId);
        }
    }
}
