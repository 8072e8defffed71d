package com.hy.up91.android.edu.service.cache;

import com.hy.up91.android.edu.service.model.Course;
import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

/**
 * 每个用户的学习记录：当前选中的课程
 */
public class UserStudyRecord {

    /** @return 当前用户选中的课程，未选时为 null */
    public static Course getCurrentCourse() {
        return new SharedPrefCache<Long, Course>(AppContextUtil.getContext(), "UserStudyRecord", Course.class)
                .get(AssistModule.INSTANCE.getUserState().getUserId());
    }
}
