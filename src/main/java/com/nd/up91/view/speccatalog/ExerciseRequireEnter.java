/*
 * Builds the exercise request used when practice starts, filling ExerciseInfo with a course id,
 * the configured API and platform code, and the user's id as a string. Query parameters gain the
 * access token while a user is logged in, and request errors are passed to the shared AppClient
 * handler.
 */
package com.nd.up91.view.speccatalog;

import com.nd.up91.base.Config;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.data.connect.AppClient;
import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.model.Course;
import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.common.ExerciseRequire;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 从“开始刷题”而产生的刷题信息对象
 */
public class ExerciseRequireEnter extends ExerciseRequire {

    public ExerciseRequireEnter(int courseId) {
        // generateExerciseInfo is static because it runs inside the super call, before this object
        // exists.
        super(generateExerciseInfo(courseId));
    }

    public ExerciseRequireEnter() {
        super(generateExerciseInfo(0));
    }

    private static ExerciseInfo generateExerciseInfo(int courseId) {
        // A course id of 0 means "use the current course"; if no current course is stored, the id
        // stays 0.
        if (courseId == 0) {
            courseId = getCurrCourseId();
        }
        long userId = UP91NetApiClient.getInstance().getUserId();
        ExerciseInfo einfo = new ExerciseInfo(courseId, Config.RAW_API,
                Config.PLAT_CODE, String.valueOf(userId));
        return einfo;
    }

    private static int getCurrCourseId () {
        Course course = CourseDao.getInstance().getCurCourse();
        return course != null ? course.getId() : 0;
    }

    /**
     * 当前用户已登陆时，给出URL的accessToken
     *
     * @param queryParams
     */
    @Override
    public void appendParams(List<NameValuePair> queryParams) {
        // When no user is logged in, queryParams is left unchanged.
        if (UP91NetApiClient.getInstance().isUserLogin()) {
            String accessToken = UP91NetApiClient.getInstance()
                    .getAccessToken();
            BasicNameValuePair nv = new BasicNameValuePair("accessToken",
                    accessToken);
            queryParams.add(nv);
        }
    }

    @Override
    public boolean handleRequestError(int errCode, String msg) {
        boolean result = false;
        // A BizException from the shared handler is dropped, so the method then reports false, the
        // same as when the handler does not take the error.
        try {
            result = AppClient.getInstance().handleRequestError(errCode, msg);
        } catch (BizException e) {
        }
        return result;
    }

}
