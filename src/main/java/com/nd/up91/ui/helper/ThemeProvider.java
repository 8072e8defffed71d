/*
 * Per-activity companion to ThemeManager. apple records the current theme ID and applies it, and
 * checkForReload, called later, restarts the activity when the global theme has changed since
 * then. The activity is held weakly, and both calls do nothing once it is gone.
 */
package com.nd.up91.ui.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 主题设置，使用范例<br />
 * <pre>
 * onCreate(...) {
 * 	themeProvider = new ThemeProvider(this);
 *  themeProvider.apple();
 * }
 * 
 * onResume() {
 *      themeProvider.checkForReload();
 *      ...
 * }
 * </pre>
 *
 */
public class ThemeProvider {
	 	
		/**
		 * Stays at the default until apple runs, so calling checkForReload before apple reloads
		 * the activity whenever a non-default theme is current.
		 */
		private int mThemeId = ThemeManager.DEFAULT_THEME;
	    private WeakReference<Activity> mActivityRef;

	    public ThemeProvider(Activity activity) {
	        mActivityRef = new WeakReference<Activity>(activity);
	    }

		public void apple() {
	    	mThemeId = ThemeManager.getCurrentThemeId();
	    	if (hasActivity()) {
	    		ThemeManager.appleTheme(mActivityRef.get());
	    	}
	    }
	    
	    public void checkForReload() {
	    	if (hasActivity()) {
	            // 重新装载整个的activity
	    		int currentTheme = ThemeManager.getCurrentThemeId();
	            if (currentTheme != mThemeId) {                
	                ThemeManager.reloadActivity(mActivityRef.get());
	            }          
	    	}
	    }
	    
	    private boolean hasActivity() {
	        return mActivityRef != null && mActivityRef.get() != null;
	    }
}
