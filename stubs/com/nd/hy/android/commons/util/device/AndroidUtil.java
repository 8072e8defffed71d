// Stand-in for the maker's commons library (not served): device facts.
package com.nd.hy.android.commons.util.device;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AndroidUtil {
    private AndroidUtil() {
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenDimention(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
