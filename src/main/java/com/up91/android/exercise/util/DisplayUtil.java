package com.up91.android.exercise.util;

import android.content.Context;

import com.nd.up91.core.util.DensityUtil;

/**
 * dp to px through the module's DensityUtil.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        return DensityUtil.from(context).dip2px(dipValue);
    }
}
