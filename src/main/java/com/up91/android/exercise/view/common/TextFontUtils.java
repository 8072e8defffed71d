/*
 * Builds a Typeface from the asset file time.otf through the given context's AssetManager.
 */
package com.up91.android.exercise.view.common;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 文本字体工具类
 * 
 */
public class TextFontUtils {
	
	public static Typeface getTextFont(Context context){
		// 获取字体
		return Typeface.createFromAsset(context.getAssets(), "time.otf");
	}
}
