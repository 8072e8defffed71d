/*
 * Keeps the offset between server time and device time, in seconds, in a shared-preferences cache.
 * updateServiceTime stores the offset and computeServiceTime adds it to the current clock, so
 * callers get server-aligned timestamps.
 */
package com.nd.up91.biz.login;

import android.util.Log;

import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;

/**
 * 同步服务器时间
 */
public class ND91ServiceTimeManager {
    private static final String CACHE_IDF = "ND91_SERVICE_TIME";
    private static final String KEY_TIME = "offsetTime";

    private static final SharedPrefCache<String, Integer> sCache = new SharedPrefCache<String, Integer>(
            App.getApplication(), CACHE_IDF, Integer.class);

    /**
     * 更新时间
     */
    public static final void updateServiceTime(int serviceTime) {
        Log.d(ND91ServiceTimeManager.class.getSimpleName(), "updateTime:" + serviceTime);
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        // Stores server minus local time, e.g. server 1000 and local 990 give an offset of 10.
        sCache.put(KEY_TIME, serviceTime - nowTime);
    }

    /**
     * 返回同步服务器后的时间信息(秒数)
     */
    public static final int computeServiceTime() {
        int localTime = (int) (System.currentTimeMillis() / 1000);
        Integer time = sCache.get(KEY_TIME);
        if (time != null) {
            // With no stored offset the raw device time is returned.
            localTime += time;
        }
        return localTime;
    }
}
