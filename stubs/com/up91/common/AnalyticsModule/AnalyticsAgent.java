// Stand-in for the maker's analytics wrapper over Umeng: the analytics service is not rebuilt; page
// visits are only counted here so that the screens' own code runs.
package com.up91.common.AnalyticsModule;

import android.content.Context;

public final class AnalyticsAgent {
    private static int resumed;

    private AnalyticsAgent() {
    }

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }
}
