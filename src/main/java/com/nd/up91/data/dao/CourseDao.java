/*
 * Keeps the selected course and module in memory behind one shared instance. Each new selection is
 * mirrored into two caches keyed by the user id from UP91NetApiClient, and registered listeners
 * are told whenever a selection is set. setCurLocation writes the fields, then the caches, then
 * the listeners, in that order. The getters fall back to the cache only while the in-memory field
 * is still null.
 */
package com.nd.up91.data.dao;

import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.data.model.Course;
import com.nd.up91.data.model.module.Module;

import java.util.ArrayList;
import java.util.List;

public class CourseDao {

    /**
     * Created when the class loads, so App.getApplication() must already return the application
     * the first time CourseDao is touched.
     */
    private static SharedPrefCache<Long, Course> gLastCourseCache = new SharedPrefCache<>(App.getApplication(), Course.class.getSimpleName(), Course.class);

    private static SharedPrefCache<Long, Module> gLastModuleCache = new SharedPrefCache<>(App.getApplication(), Module.class.getSimpleName(), Module.class);


    public static final Course COURSE_NODE = new Course();

    private static CourseDao instance = new CourseDao();

    public static final CourseDao getInstance() {
        return instance;
    }

    private List<OnCurLocationChangedListener> mCourseObserverList = new ArrayList<>();

    /**
     * A duplicate registration is ignored through equals-based contains. A null listener can be
     * added once and is skipped when notifying.
     */
    public void registerChangeCourseListener(OnCurLocationChangedListener curCourseChangedListener) {
        if (!mCourseObserverList.contains(curCourseChangedListener)) {
            mCourseObserverList.add(curCourseChangedListener);
        }
    }

    public void unRegisterChangeCourseListener(OnCurLocationChangedListener curCourseChangedListener) {
        mCourseObserverList.remove(curCourseChangedListener);
    }

    private Course mCurCourse;

    private Module mCurModule;

    public void setCurLocation(Course course, Module module) {
        boolean isNew = true;
        // Compared by reference, so an equal but different Course instance counts as new and is
        // written to the cache again. Listeners are notified in every case, even when nothing
        // changed.
        if (course == mCurCourse && module == mCurModule) {
            isNew = false;
        }
        mCurCourse = course;
        mCurModule = module;
        if (isNew) {
            long userId = UP91NetApiClient.getInstance().getUserId();
            gLastCourseCache.put(userId, course);
            gLastModuleCache.put(userId, module);
        }
        for (OnCurLocationChangedListener onCurCourseChangedListener : mCourseObserverList) {
            if (onCurCourseChangedListener != null) {
                onCurCourseChangedListener.onCourseChanged(mCurCourse, mCurModule);
            }
        }
    }

    public Course getCurCourse() {
        // Once the field is non-null, it is returned without consulting the cache again, so a
        // later change of user id has no effect until setCurLocation replaces it. A null cache
        // result leaves the field null, and the lookup is retried on the next call.
        long userId = UP91NetApiClient.getInstance().getUserId();
        if (mCurCourse == null) {
            mCurCourse = gLastCourseCache.get(userId);
        }
        return mCurCourse;
    }

    public Module getCurModule() {
        long userId = UP91NetApiClient.getInstance().getUserId();
        if (mCurModule == null) {
            mCurModule = gLastModuleCache.get(userId);
        }
        return mCurModule;
    }

    public static interface OnCurLocationChangedListener {
        void onCourseChanged(Course course, Module module);
    }
}
