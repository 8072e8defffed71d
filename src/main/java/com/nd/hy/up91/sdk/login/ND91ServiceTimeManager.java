/*
 * Keeps the offset in seconds between the server clock and the device clock in shared preferences,
 * so requests can be stamped with an estimated server time. updateServiceTime stores server minus
 * local, and computeServiceTime adds that offset back to the current local second.
 */
package com.nd.hy.up91.sdk.login;

import android.util.Log;

import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

/**
 * <p>
 *     91 服务器 时间管理器
 * </p>
 */
public class ND91ServiceTimeManager {

    private final static String CACHE_IDF = "ND91_SERVICE_TIME";

    private final static String KEY_TIME = "offsetTime";

    /**
     * This is built when the class loads, so the app context must already be available at first
     * use.
     */
    private final static SharedPrefCache<String, Integer> sCache = new SharedPrefCache<>(
            AppContextUtil.getContext(),CACHE_IDF, Integer.class);

    /**
     * 记录服务器时间与本地时间的差值
     */
    public final static void updateServiceTime(int time) {
        Log.d(ND91ServiceTimeManager.class.getSimpleName(),"updateTime:" + time);
        int nowTime = (int)(System.currentTimeMillis() / 1000);
        // For example, server 1000 and local 990 store 10; later, local 995 computes 1005.
        sCache.put(KEY_TIME,time - nowTime);
    }

    /**
     * 计算当前服务器时间
     */
    public final static int computeServiceTime() {
        int localTime = (int)(System.currentTimeMillis() / 1000);
        Integer time = sCache.get(KEY_TIME);
        if (time != null) {
            localTime += time;
        }
        return localTime;
    }
}
