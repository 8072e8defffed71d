/*
 * Lazily creates one process-wide DataDroid RequestManager bound to AppRequestService and returns
 * it on every later call. from() is synchronized so concurrent first calls still create one
 * instance, and the context of the first call is the one kept.
 */
package com.nd.up91.data.requestmanager;

import android.content.Context;

import com.foxykeep.datadroid.requestmanager.RequestManager;

/**
 * 把请求交给 {@link AppRequestService} 执行的 RequestManager, 全局一个实例
 */
public final class AppRequestManager extends RequestManager {

    private static AppRequestManager sInstance;

    public synchronized static AppRequestManager from(Context context) {
        if (sInstance == null) {
            sInstance = new AppRequestManager(context);
        }
        return sInstance;
    }

    private AppRequestManager(Context context) {
        super(context, AppRequestService.class);
    }
}
