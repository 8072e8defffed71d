/*
 * Keeps the app's current theme as an index into a fixed list of two styles. The index is loaded
 * lazily from shared preferences and written back whenever it changes. Activities apply it with
 * appleTheme, which also caches the activity's theme weakly; attribute lookups resolve against
 * that theme, or against the application theme when the cache is empty. Switching themes only
 * updates the stored index, and activities pick it up by being restarted through reloadActivity.
 */
package com.nd.up91.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;

import com.nd.up91.core.base.App;
import com.nd.up91.core.util.SPrefHelper;
import com.nd.up91.ui.R;

import java.lang.ref.WeakReference;

/**
 * 主题管理器
 * 
 * 
 * 仅支持两套主题（蓝色主题(默认)，和红色主题）
 * 
 *
 */
public final class ThemeManager {
    
    private static final String CURRENT_THEME_ID = "CurrentThemeId";
	private static SPrefHelper gSPHelper;    
	public static WeakReference<Resources.Theme> gCurrentThemeRef;
    
	public static final int[] THEME_IDS = new int[] { R.style.EduThemeBlue, R.style.EduThemeRed };
	public static final int DEFAULT_THEME = R.style.EduThemeBlue;
	
	/**
	 * -1 means not loaded yet; any other value is an index into THEME_IDS.
	 */
	private static int currentThemeIndex = -1;
	
	public static int getCurrentThemeId() {
		if (currentThemeIndex == -1) {
			currentThemeIndex = loadThemeId();
		}
		return THEME_IDS[currentThemeIndex];
	}
	
	private static SPrefHelper getSPHelper() {
		if (gSPHelper == null) {
			gSPHelper = new SPrefHelper(App.getApplication(), ThemeManager.class.getSimpleName());
		}
		
		return gSPHelper;
	}
	
	private static int loadThemeId() {
		int savedThemeId = getSPHelper().getInt(CURRENT_THEME_ID);
		
		// The saved value may be either a style resource ID or an index into THEME_IDS
		for (int i = 0; i < THEME_IDS.length; ++i) {
			// Values above the array length are matched as style IDs and smaller ones as indexes.
			// A saved 1 matches at i = 1 and selects EduThemeRed, while a value equal to the
			// length, or one that matches nothing, falls through to index 0.
			if (savedThemeId > THEME_IDS.length && savedThemeId == THEME_IDS[i]) {
				currentThemeIndex = i;
				return currentThemeIndex;
			}
			
			if (savedThemeId < THEME_IDS.length && savedThemeId == i) {
				currentThemeIndex = i;
				return currentThemeIndex;
			}
		}
		
		return 0;
	}
	
	private static void saveThemeId() {
		getSPHelper().put(CURRENT_THEME_ID, currentThemeIndex);
	}
	
	public static void toggleTheme() {
		int currentThemeId = getCurrentThemeId();
		int themeCount = THEME_IDS.length;
		
		for (int i = 0; i < themeCount; ++i) {
			if (currentThemeId == THEME_IDS[i]) {
				// Wraps to the first theme after the last, so with two themes the blue and red
				// styles alternate.
				changeTheme((i < themeCount - 1) ? THEME_IDS[i + 1] : THEME_IDS[0]);
				break;
			}
		}
	}
	
	private static int getIndexByID(int themeId) {
		int idx = 0;
		for (int i = 0; i < THEME_IDS.length; ++i) {
			if (THEME_IDS[i] == themeId) {
				idx = i;
				break;
			}
		}
		return idx;
	}
	
	public static boolean changeTheme(int themeId) {
		// Compared before the index changes. An unknown ID resolves to index 0 and is still saved.
		boolean isSame = (themeId == getCurrentThemeId());
		currentThemeIndex = getIndexByID(themeId);
		saveThemeId();
		return !isSame;
	}
	
	public static void appleTheme(Activity activity) {
		int themeId = getCurrentThemeId();
		// The default theme is not set explicitly; the activity keeps the theme it already has.
		if (themeId != DEFAULT_THEME) {
			activity.setTheme(themeId);
		}
		
		gCurrentThemeRef = new WeakReference<Resources.Theme>(activity.getTheme());
	}
	
	public static Resources.Theme getCurrentTheme() {
		if (gCurrentThemeRef == null || gCurrentThemeRef.get() == null) {
			gCurrentThemeRef = new WeakReference<Resources.Theme>(App.getApplication().getTheme());
		}
		
		return gCurrentThemeRef.get();
	}
	
	public static TypedValue getValueFromTheme(int refId) {
		return getValueFromTheme(new TypedValue(), refId);
	}

	public static TypedValue getValueFromTheme(TypedValue value, int refId) {
		Resources.Theme theme = getCurrentTheme();
		theme.resolveAttribute(refId, value, true);
		return value;
	}
	
	public static void reloadActivity(Activity activity) {
		reloadActivity(activity, null);
	}
	
	public static void reloadActivity(Activity activity, Bundle data) {
	    final Intent intent = activity.getIntent();
	    if (data != null) {
	    	intent.putExtras(data);
	    }
	    
	    // Transitions are suppressed around both finish and start, so the restart shows no
	    // animation.
	    activity.overridePendingTransition(0, 0);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    activity.finish();
	
	    activity.overridePendingTransition(0, 0);
	    activity.startActivity(intent);
	}
}
