/*
 * Delegates to SettingInfoCache.get for the given key and returns its result unchanged.
 */
package com.nd.hy.android.hermes.assist.a;

import com.nd.hy.android.hermes.assist.cache.SettingInfoCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;

/**
 * 用户设置缓存（SettingInfoCache 的简写）：按键读取，没有保存时为 null。
 */
public class b_2 {

    public static SettingInfo a(String key) {
        return SettingInfoCache.get(key);
    }
}
