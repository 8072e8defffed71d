/*
 * Shows a short-duration Toast for a string resource id in the given context.
 */
package com.up91.common.AnalyticsModule.umeng;

import android.content.Context;
import android.widget.Toast;

/**
 * 统计模块的小工具
 */
public class AnalyticsUtils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
