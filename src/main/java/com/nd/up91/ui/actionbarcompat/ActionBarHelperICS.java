/*
 * Extends the Honeycomb action bar helper for API 14 and works directly on the platform action bar
 * of the activity held by the parent class. Each method returns null or does nothing when the
 * activity has no action bar.
 */
package com.nd.up91.ui.actionbarcompat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionBarHelperICS extends ActionBarHelperHoneycomb {
    protected ActionBarHelperICS(Activity activity) { super(activity); }

    @Override
    @TargetApi(14)
    protected Context getActionBarThemedContext() {
    	return mActivity.getActionBar() == null 
    			? null
                : mActivity.getActionBar().getThemedContext();
    }

    @Override
    @TargetApi(14)
    public void setIcon(Drawable arg) {
        if (mActivity.getActionBar() != null) {
        	// The home area is shown only when a drawable is given, so passing null hides it.
        	mActivity.getActionBar().setDisplayShowHomeEnabled(arg != null);
            mActivity.getActionBar().setIcon(arg);
        }
    }

    @Override
    @TargetApi(14)
    public void setIcon(int resId) {
        if (mActivity.getActionBar() != null) {
        	// Resource ID 0 means no icon and hides the home area.
        	mActivity.getActionBar().setDisplayShowHomeEnabled(resId != 0);
            mActivity.getActionBar().setIcon(resId);
        }
    }
}
