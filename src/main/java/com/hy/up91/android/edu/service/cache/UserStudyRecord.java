/*
 * Stores the course each user picked in a shared-preference cache keyed by the current user's id,
 * and reads it back for that same user. Saving also pushes the course id into the assist module's
 * user state, so the cache and the state agree.
 */
package com.hy.up91.android.edu.service.cache;

import com.hy.up91.android.edu.service.model.Course;
import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.domain.UserStateImpl;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

/**
 * 每个用户的学习记录：当前选中的课程
 */
public class UserStudyRecord {

    /** @return 当前用户选中的课程，未选时为 null */
    public static Course getCurrentCourse() {
        return cache().get(AssistModule.INSTANCE.getUserState().getUserId());
    }

    /** 记下当前用户选中的课程，并交给 AssistModule 的用户状态 */
    public static void setCurrentCourse(Course course) {
        cache().put(AssistModule.INSTANCE.getUserState().getUserId(), course);
        ((UserStateImpl) AssistModule.INSTANCE.getUserState()).setCurrCourseId(course.getCourseId());
    }

    private static SharedPrefCache<Long, Course> cache() {
        return new SharedPrefCache<>(AppContextUtil.getContext(), "UserStudyRecord", Course.class);
    }
}
