// Stand-in for the maker's hermes frame (not served): the older name of AppContextUtil's holder.
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

public final class AppContextHolder {
    private AppContextHolder() {
    }

    public static Context getContext() {
        return AppContextUtil.getContext();
    }
}
