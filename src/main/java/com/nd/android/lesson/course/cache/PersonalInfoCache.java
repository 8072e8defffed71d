/*
 * Keeps one PersonalInfo per user in a shared-preference cache named "PersonalInfo", keyed by the
 * current user's id, so different users read and write separate entries.
 */
package com.nd.android.lesson.course.cache;

import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

/**
 * 当前用户的个人信息缓存
 */
public class PersonalInfoCache {

    /**
     * A new cache handle is built on every call; nothing is held in a static field.
     */
    private static SharedPrefCache<Long, PersonalInfo> cache() {
        return new SharedPrefCache<Long, PersonalInfo>(AppContextUtil.getContext(), "PersonalInfo", PersonalInfo.class);
    }

    /** @return 当前用户的个人信息，未取到过时为 null */
    public static PersonalInfo get() {
        return cache().get(AssistModule.INSTANCE.getUserState().getUserId());
    }

    public static void save(PersonalInfo info) {
        cache().put(AssistModule.INSTANCE.getUserState().getUserId(), info);
    }
}
