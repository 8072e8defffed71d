// Stand-in for the maker's hermes frame (not served), under the obfuscated name its callers use:
// the application context and its strings for code that has no context at hand.
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

public class a_2 {

    public static Context a() {
        return AppContextUtil.getContext();
    }

    public static String b(int resId) {
        return a().getString(resId);
    }

    public static String a(int resId, Object... args) {
        return a().getString(resId, args);
    }
}
