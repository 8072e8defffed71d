// Stand-in for the maker's commons library (not served), under the obfuscated name its callers use:
// unit conversion helper.
package com.nd.hy.android.commons.util.a;

import android.content.Context;

public class b_2 {

    /** dp to pixels, rounded. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
