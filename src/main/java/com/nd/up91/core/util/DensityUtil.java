/*
 * Converts between dp and pixel values using a scale taken from a screen density in dpi. The first
 * call to either from method builds the one shared instance and sets the static density and scale.
 * Later calls return that instance and ignore their argument.
 */
package com.nd.up91.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕密度dpi工具类 dm.densityDpi 当屏幕是560dp x 320dp的时候，densityDpi为 480 默认屏幕是320dp x 480dp，dpi
 * 为160dpi
 */
@SuppressWarnings("unused")
public class DensityUtil {
    @SuppressWarnings("unused")
    private static final String TAG = DensityUtil.class.getSimpleName();

    /** 屏幕密度 **/
    private static float dmDensityDpi = 0.0f;

    private static float scale = 0.0f;

    private static DensityUtil mDensityUtil;

    private DensityUtil(int densityDpi) {
        init(densityDpi);
    }

    private DensityUtil(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        init(dm.densityDpi);
    }

    private void init(int densityDpi) {
        dmDensityDpi = densityDpi;
        // This is float division because the density field is a float: 480 dpi gives a scale of
        // 3.0, and 240 gives 1.5.
        scale = getDmDensityDpi() / 160;
    }

    /**
     * @see 确保和 from(int) 方法只能执行一个，只能在一个Activity中使用
     */
    public static DensityUtil from(Context context) {
        // The instance is null only before the first call, so whichever from method runs first
        // fixes the density.
        if (mDensityUtil == null) {
            mDensityUtil = new DensityUtil(context);
        }
        return mDensityUtil;
    }

    /**
     * @see 确保和 from(Context) 方法只能执行一个，只能在一个Activity中使用
     */
    public static DensityUtil from(int densityDpi) {
        if (mDensityUtil == null) {
            mDensityUtil = new DensityUtil(densityDpi);
        }
        return mDensityUtil;
    }

    public float getDmDensityDpi() {
        return dmDensityDpi;
    }

    /**
     * 根据手机分辨率从dp的单位 转成为px(像素)
     */
    public int dip2px(float dipValue) {
        // Adding 0.5 before the cast rounds positive results to the nearest whole pixel: 7 dp at
        // scale 1.5 is 10.5, plus 0.5 gives 11 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public int px2dip(float pxValue) {
        // This inverts dip2px with the same rounding: 11 px at scale 1.5 is 7.33, plus 0.5
        // truncates to 7 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" dmDensityDpi:").append(dmDensityDpi);
        return sb.toString();
    }
}
