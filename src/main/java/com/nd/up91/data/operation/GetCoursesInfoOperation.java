/*
 * Produces the package information (Pac), preferring the cached copy and otherwise loading it from
 * the server and caching it. Config.isPac() picks between fetching a whole package and fetching a
 * plain course list that is then wrapped in a new Pac. The result sits under "pacInfo". A null Pac
 * ends in IllegalStateException rather than an empty Bundle.
 */
package com.nd.up91.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.base.Config;
import com.nd.up91.core.rest.OperationRegistry;
import com.nd.up91.core.rest.ReqWrapper;
import com.nd.up91.data.connect.AppClient;
import com.nd.up91.data.model.Course;
import com.nd.up91.data.model.Pac;

import java.util.ArrayList;
import java.util.List;

public class GetCoursesInfoOperation extends BaseOperation {

    static {
        OperationRegistry.registerOperation(GET_COURSES, GetCoursesInfoOperation.class);
    }

    /**
     * 获取课程信息
     * @param isContainCourseDetail 是否包含课程详情
     */
    public static Request createRequest(boolean isContainCourseDetail){
        Request request = new Request(OperationRegistry.getTypeByClass(GetCoursesInfoOperation.class));
        request.put("isContainCourseDetail", isContainCourseDetail);
        request.setMemoryCacheEnabled(true);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request)
            throws ConnectionException, DataException, CustomRequestException {

        Pac pac = Pac.loadFromCache();
        Bundle bundle = new Bundle();
        // A cached Pac is returned as is, whatever isContainCourseDetail asks for, because the
        // flag is only sent on a fetch.
        if(pac == null) {
            ReqWrapper req = new ReqWrapper();
            if (Config.isPac()) {
                req.setCommand("/special/get");
                req.addParam("specialId", Config.getPackageId());
                req.addParam("containCouseDetail", request.getBoolean("isContainCourseDetail"));
                pac = AppClient.getInstance().doRequest(Pac.TYPE_TOKEN,req);
            } else {
                req.setCommand("/course/list");
                // Without a package, the same configured id is sent as the course id list.
                req.addParam("courseIds",Config.getPackageId());
                ArrayList<Course> courseList = (ArrayList<Course>) AppClient.getInstance().doRequest(
                        new TypeToken<List<Course>>(){},req);
                pac = new Pac();
                pac.setCourses(courseList);
            }
            // Only the package branch can leave pac null here. The course list branch always
            // builds a new Pac, even when the list itself is null.
            if (pac != null) {
                pac.saveToCache();
            }
        }


        if(pac == null){
            throw new IllegalStateException("课程返回信息解析为空");
        }
        bundle.putSerializable("pacInfo", pac);
        return bundle;
    }

}
