package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

/**
 * Network checks of the account screens.
 */
public class UpNetUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetStateUtil.isNetworkAvailable(context);
    }
}
