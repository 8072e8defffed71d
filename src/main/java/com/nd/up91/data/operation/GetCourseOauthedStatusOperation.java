/*
 * Reads the current user's join status for the package's courses and, when any status is not
 * authed, asks the server to join them. It first gets the package (Pac) from cache, or by running
 * GetCoursesInfoOperation inline. It then takes the status list from a per-user cache or from the
 * server. The final list is cached for the user and returned under "courseJoinedList". When the
 * package has no course list, the returned Bundle is null.
 */
package com.nd.up91.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.nd.up91.base.Config;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.core.rest.OperationRegistry;
import com.nd.up91.core.rest.ReqWrapper;
import com.nd.up91.data.connect.AppClient;
import com.nd.up91.data.model.Course;
import com.nd.up91.data.model.CourseJoinedStatus;
import com.nd.up91.data.model.Pac;

import java.util.ArrayList;
import java.util.List;

public class GetCourseOauthedStatusOperation extends BaseOperation {


    static {
        OperationRegistry.registerOperation(GET_USER_OAUTHED_STATE, GetCourseOauthedStatusOperation.class);
    }


    public static Request createRequest() {
        Request request = new Request(OperationRegistry.getTypeByClass(GetCourseOauthedStatusOperation.class));
        request.setMemoryCacheEnabled(true);
        return request;
    }





    @Override
    public Bundle execute(Context context, Request request)
            throws ConnectionException, DataException, CustomRequestException {

        Pac pac = Pac.loadFromCache();


        // 缓存中没有课程信息时,直接请求获取
        if(pac == null){
            GetCoursesInfoOperation op = new GetCoursesInfoOperation();
            // Running the other operation directly, not through a request queue, reuses its
            // cache-or-fetch logic, and that operation also saves a fetched Pac to cache for later
            // calls.
            Bundle b = op.execute(context,GetCoursesInfoOperation.createRequest(true));
            pac = (Pac) b.getSerializable("pacInfo");
        }

        if(pac == null){
            throw new IllegalStateException("pac cant not be null");
        }
        List<Course> courses = pac.getCourses();

        // Stays null when courses is null, so callers must handle a null Bundle.
        Bundle bundle = null;

        if(courses != null) {
            long uid = UP91NetApiClient.getInstance().getUserId();
            // A cached list skips the hasjoined request but is still checked below for entries
            // that are not authed.
            ArrayList<CourseJoinedStatus> courseJoinedStatusList = (ArrayList<CourseJoinedStatus>)CourseJoinedStatus.loadFromCache(uid);
            if (courseJoinedStatusList == null) {
                String command = "/course/hasjoined";
                ReqWrapper req = new ReqWrapper().setCommand(command);
                // The courseIds parameter is added once per course, so one request carries every
                // course of the package.
                req.addParam("userIds", uid);
                for (Course course : courses) {
                    req.addParam("courseIds", course.getId());
                }

                courseJoinedStatusList = AppClient.getInstance().doRequest(CourseJoinedStatus.TYPE_TOKEN, req);
            }

            List<CourseJoinedStatus> unauthedCourses = new ArrayList<>();
            if(courseJoinedStatusList != null) for(CourseJoinedStatus status : courseJoinedStatusList) {

                if(!status.isAuthed()) {

                    unauthedCourses.add(status);
                }
            }


            // The join response replaces the status list, so what is cached and returned is the
            // server's answer after joining.
            if(unauthedCourses.size() > 0) {
                String command = "/course/join";
                ReqWrapper req = new ReqWrapper().setCommand(command);
                req.addParam("platCode", Config.PLAT_CODE);
                for (CourseJoinedStatus status : courseJoinedStatusList) {
                    req.addParam("courseIds", status.getCourseId());
                }

                courseJoinedStatusList = AppClient.getInstance().doRequest(CourseJoinedStatus.TYPE_TOKEN, req);
            }

            if(courseJoinedStatusList != null) {
                CourseJoinedStatus.saveDataToCache(uid,courseJoinedStatusList);
            }
            bundle = new Bundle();
            bundle.putSerializable("courseJoinedList",courseJoinedStatusList);
        }
        return bundle;
    }

}
