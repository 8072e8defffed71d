/*
 * Keeps the selected theme as an index into THEME_IDS. The index is loaded lazily from a
 * SharedPreferences file named after this class and written back on each change. getCurrentThemeId
 * maps the index to a theme resource, and appleTheme applies it to an activity. appleTheme also
 * caches the resulting Theme in a weak reference, which getCurrentTheme and getValueFromTheme
 * resolve attributes against. reloadActivity restarts an activity from its own intent. With
 * THEME_IDS empty as declared, getCurrentThemeId returns DEFAULT_THEME at once, so appleTheme
 * leaves the activity's theme unchanged.
 */
package com.up91.android.exercise.view.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.lang.ref.WeakReference;

/**
 * 切换主题。
 * 限制主题只参考了ID。<br>
 * <li>正常情况下，只支持具备切换能力的Activity内。<br>
 * <li>在特殊情况下，单个类使用切换主题，可以参考代码直接使用getCurrentThemeId()方法。<br>
 * 
 * @see ThemeManager#THEME_IDS
 * @see ThemeManager#appleTheme(Activity)
 * @see ThemeManager#getCurrentThemeId()
 * 
 */
public final class ThemeManager {
	
	/**
	 * 默认第一次调用getCurrentThemeId()方法，返回THEME_IDS[0]。
	 * 改变值时，注意同步。
	 * @see THEME_IDS
	 */
	public static final int DEFAULT_THEME = 0;
	/** 可以切换的主题列表，值为R文件*/
	public static final int[] THEME_IDS = {
	};
	
	private static final String CURRENT_THEME_ID = "CurrentThemeId";
	/**
	 * -1 means not loaded yet; any other value is an index into THEME_IDS, not a resource id.
	 */
	private static int currentThemeIndex = -1;
	/**持久对象*/
	private static SPrefHelper gSPHelper;
	
	public static WeakReference<Resources.Theme> gCurrentThemeRef;
	
	/**
	 * 向外部提供当前皮肤的ID
	 * @return
	 */
	public static int getCurrentThemeId(){
		if(THEME_IDS.length == 0){
			return DEFAULT_THEME;
		}
		if(currentThemeIndex == -1){
			currentThemeIndex = loadThemeId();
		}
		return THEME_IDS[currentThemeIndex];
	}
	
	/**
	 * 获取当前对象
	 * @return
	 */
	private static SPrefHelper getSPHelper(){
		if(gSPHelper == null){
			gSPHelper = new SPrefHelper(AppContextUtil.getContext(), ThemeManager.class.getSimpleName());
		}
		return gSPHelper;
	}
	
	/**
	 * 从缓存中读取皮肤ID，没有返回DEFAULT_THEME。
	 * @return
	 */
	private static int loadThemeId(){
		// getInt yields 0 when nothing is stored, which matches index 0.
		int _value = getSPHelper().getInt(CURRENT_THEME_ID);
		for(int i =0;i < THEME_IDS.length; i++){
			// A stored value can be either an index or a resource id. With THEME_IDS {A, B}, where
			// both ids exceed 2, a stored 1 and a stored B both give index 1.
			if(_value > THEME_IDS.length && _value == THEME_IDS[i]){
				currentThemeIndex = i;
				return currentThemeIndex;
			}else if(_value < THEME_IDS.length && _value == i){
				currentThemeIndex = i;
				return currentThemeIndex;
			}
		}
		return DEFAULT_THEME;
	}
	
	/**
	 * 向缓存中保持皮肤ID
	 */
	private static void saveThemeId(){
		// Stores the index; loadThemeId also accepts a stored resource id.
		getSPHelper().put(CURRENT_THEME_ID, currentThemeIndex);
	}
	
	public static void toggleTheme() {
		final int themeId = getCurrentThemeId();
		final int length = THEME_IDS.length;
		for (int i = 0; i < length; i++) {
			if (themeId != THEME_IDS[i]) {
				continue;
			}

			// Steps to the next id and wraps from the last entry back to THEME_IDS[0]. With {A, B,
			// C} and current C, the next id is A.
			boolean isMethod = (i < (length - 1));
			int nextId;
			if (isMethod) {
				nextId = THEME_IDS[i + 1];
			} else {
				nextId = THEME_IDS[0];
			}

			changeTheme(nextId);
			break;
		}
	}
	
	private static int getIndexByID(int themeId){
		for (int i = 0 ;i< THEME_IDS.length;i++){
			if(THEME_IDS[i] == themeId){
				return i;
			}
		}	
		return DEFAULT_THEME;
	}
	
	/**
	 * 提供切换主题方法。
	 * @param themeId
	 * @return	是否改变主题
	 */
	public static boolean changeTheme(int themeId) {
		boolean isSame = false;
		// The comparison uses the index from before the update, so the result tells whether the
		// theme actually changed.
		if(themeId == THEME_IDS[currentThemeIndex]){
			isSame = true;
		}
		// An id not found in THEME_IDS falls back to index 0 through getIndexByID.
		currentThemeIndex = getIndexByID(themeId);
		saveThemeId();
		return !isSame;
	}
	
	/**
	 * 提供页面调用加载主题方法。<br>
	 * <li>如果成功加载，会保持主题引用对象到<Code>ThemeManager.gCurrentThemeRef</code><br>
	 * 通过getCurrentTheme()方法，获取主题信息。<br>
	 * 
	 * @param context	Activity对象
	 */
	public static void appleTheme(Activity context) {
		int themeId = getCurrentThemeId();
		// DEFAULT_THEME (0) is treated as "no theme", and the activity keeps its own. setTheme
		// only affects views inflated after it runs.
		if(themeId != DEFAULT_THEME){
			context.setTheme(themeId);
		}
		// Held weakly; once cleared, getCurrentTheme substitutes the context theme from
		// AppContextUtil.
		gCurrentThemeRef = new WeakReference<Resources.Theme>(context.getTheme());
	}
	
	public static Resources.Theme getCurrentTheme(){
		if(gCurrentThemeRef == null || gCurrentThemeRef.get() == null){
			gCurrentThemeRef = new WeakReference<Resources.Theme>(AppContextUtil.getContext().getTheme());
		}
		return gCurrentThemeRef.get();
	}
	
	/**
	 * helper方法
	 * @param refId
	 * @return
	 */
	public static TypedValue getValueFromTheme(int refId){
		return getValueFromTheme(new TypedValue(), refId);
	}
	
	/**
	 * helper方法
	 * @param tv
	 * @param refId
	 * @return
	 */
	public static TypedValue getValueFromTheme(TypedValue tv, int refId){
		// resolveRefs is true, so attribute references are followed to their final value, which is
		// written into tv.
		ThemeManager.getCurrentTheme().resolveAttribute(refId, tv,true);
		return tv;
	}
	
	/**
	 * helper 方法，重新加载Activity
	 * @param activity
	 */
	public static void reloadActivity(Activity activity){
		reloadActivity(activity, null);
	}
	
	/**
	 * 
	 * helper 方法，重新加载Activity
	 * @param activity
	 * @param bundle
	 */
	public static void reloadActivity(Activity activity, Bundle bundle){
		Intent intent = activity.getIntent();
		if(bundle != null){
			// putExtras merges the bundle into the activity's existing intent extras, replacing
			// any equal keys.
			intent.putExtras(bundle);
		}
		// The pending transition is overridden both before finish and after startActivity,
		// together with FLAG_ACTIVITY_NO_ANIMATION, so the restart shows no animation.
		activity.overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//页面刷新动画
		activity.finish();
		activity.overridePendingTransition(0, 0);
		activity.startActivity(intent);
	}

}
