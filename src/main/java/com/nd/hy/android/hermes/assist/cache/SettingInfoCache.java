package com.nd.hy.android.hermes.assist.cache;

import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

/**
 * Stored settings, one per key (the key names the user).
 */
public class SettingInfoCache {

    private static SharedPrefCache<String, SettingInfo> cache() {
        return new SharedPrefCache<String, SettingInfo>(AppContextUtil.getContext(), "SettingInfo", SettingInfo.class);
    }

    /**
     * @return the stored settings, or null when none were stored under the key
     */
    public static SettingInfo get(String key) {
        return cache().get(key);
    }
}
