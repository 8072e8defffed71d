// Stand-in for the maker's commons library (not served), under the obfuscated name its callers use:
// device screen helper.
package com.nd.hy.android.commons.util.a;

import android.content.Context;
import android.util.DisplayMetrics;

public class a_2 {

    /** {width, height} of the screen in pixels. */
    public static int[] d(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
