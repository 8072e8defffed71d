/*
 * Fetches the module list of one course from the server and returns it as a serializable list
 * under "module_list". createRequest packs the course id, and execute reads it back, builds the
 * command path from it and parses the response with TYPE_TOKEN.
 */
package com.nd.up91.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.rest.OperationRegistry;
import com.nd.up91.core.rest.ReqWrapper;
import com.nd.up91.data.connect.AppClient;

import java.util.ArrayList;

public class GetCourseModuleOperation extends BaseOperation {

    /**
     * Gson needs the full generic type here so that the response parses into an ArrayList of
     * Module.
     */
    public static final TypeToken<ArrayList<com.nd.up91.data.model.module.Module>> TYPE_TOKEN = new TypeToken<ArrayList<com.nd.up91.data.model.module.Module>>() {};

    static {
        OperationRegistry.registerOperation(GET_COURSE_MODULE_LIST, GetCourseModuleOperation.class);
    }

    /**
     * 获取课程模块数据
     */
    public static Request createRequest(int courseId) {
        // Calling this static method initializes the class first, so the registration above has
        // already run when getTypeByClass looks up the id.
        Request request = new Request(OperationRegistry.getTypeByClass(GetCourseModuleOperation.class));
        request.put("courseId", courseId);
        request.setMemoryCacheEnabled(true);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request)
            throws ConnectionException, DataException, CustomRequestException {

        int courseId = request.getInt("courseId");
        // The course id appears both in the path and as a parameter; for id 12 the command is
        // /12/course/module/list.
        String command = String.format("/%d/course/module/list", courseId);
        ReqWrapper req = new ReqWrapper().setCommand(command);
        req.addParam("courseId", courseId);
        ArrayList<com.nd.up91.data.model.module.Module> list = AppClient.getInstance().doRequest(TYPE_TOKEN , req);
        Bundle bundle = new Bundle();
        bundle.putSerializable("module_list", list);
        return bundle;
    }

}
