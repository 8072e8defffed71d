/*
 * Builds the module lists for every course in the user's course package. It first gets a Pac from
 * cache, or, failing that, by running GetCoursesInfoOperation on the same thread. If cached
 * Modules lists exist they are returned as they are. Otherwise one batched POST to /multi asks for
 * each course's module list, each returned entity is parsed into a Modules wrapper, and the whole
 * list is cached. Module entries are polymorphic, so a private deserializer picks the concrete
 * subclass from each element's numeric Type field before handing back to Gson. The result goes
 * into the bundle under moduleList.
 */
package com.nd.up91.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.base.Method;
import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.biz.data.entity.BaseEntity;
import com.nd.up91.core.rest.OperationRegistry;
import com.nd.up91.core.rest.ReqWrapper;
import com.nd.up91.data.connect.AppClient;
import com.nd.up91.data.model.Course;
import com.nd.up91.data.model.Pac;
import com.nd.up91.data.model.module.Chapter;
import com.nd.up91.data.model.module.Module;
import com.nd.up91.data.model.module.Modules;
import com.nd.up91.data.model.module.Race;
import com.nd.up91.data.model.module.Simulate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取module列表
 */
public class GetModulesListOperation extends BaseOperation {
    /**
     * The anonymous subclass keeps the generic List<Module> type at runtime, so Gson can build a
     * typed list from a JSON array.
     */
    private static final TypeToken<List<Module>> TYPE_TOKEN = new TypeToken<List<Module>>() {};

    static {
        // Runs once when the class loads, mapping GET_MODULES to this class so createRequest can
        // look the type up by class.
        OperationRegistry.registerOperation(GET_MODULES, GetModulesListOperation.class);
    }

    /**
     * Takes no parameters, because everything the operation needs comes from caches or the
     * course-info operation; the memory cache is enabled on the request.
     */
    public static Request createRequest() {
        Request request = new Request(OperationRegistry.getTypeByClass(GetModulesListOperation.class));
        request.setMemoryCacheEnabled(true);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        // 先获取课程信息
        Pac pac = Pac.loadFromCache();
        if(pac == null){
            // The true flag is passed to the course-info request, and the Pac is read back from
            // that operation's pacInfo key.
            pac = (Pac) new GetCoursesInfoOperation().execute(context, GetCoursesInfoOperation.createRequest(true)).getSerializable("pacInfo");
        }

        if(pac == null){
            throw new IllegalStateException("pac cant not be null");
        }

        // 查看本地缓存信息
        ArrayList<Modules> modulesList = Modules.loadModulesListFromCache();
        Bundle bundle = new Bundle();

        // Only a null cache result triggers the network path; an empty cached list is returned as
        // it is.
        if (modulesList == null) {
            // 缓存中没有或者不可用，从网络中获取
            ReqWrapper req = new ReqWrapper().setCommand("/multi").setMethod(Method.POST);
            List<Course> courses = pac.getCourses();

            if(courses == null || courses.size() == 0){
                throw new IllegalStateException("无法获取课程信息");
            }

            // 构造批量请求，每门课程一个模块列表地址
            for (int i = 0; i < courses.size(); i++) {
                // Adds one repeated urls parameter per course; for example, course ids 12 and 15
                // give /12/course/module/list and /15/course/module/list in one batch.
                req.addParam("urls", String.format("/%d/course/module/list", courses.get(i).getId()));
            }

            // 批量获取各课程的模块信息
            List<BaseEntity> entityList = AppClient.getInstance().doMultiRequest(req);
            modulesList = new ArrayList<Modules>();

            if(entityList == null){
                // A null batch result makes execute return a null Bundle, and nothing is cached.
                return null;
            }

            for (int i = 0; i < entityList.size(); i++) {

                // 自定义反序列化，根据Type字段解析为具体模块类型
                Gson gson = new GsonBuilder().registerTypeAdapter(Module.class, new ModuleSerializer()).create();

                // 字符串解析
                List<Module> moduleList = gson.fromJson(entityList.get(i).getData(), TYPE_TOKEN.getType());
                Modules modules = new Modules(moduleList);
                modulesList.add(modules);
            }

            // 保存数据到本地
            Modules.saveModulesListToCache(modulesList);
        }

        bundle.putSerializable("moduleList", modulesList);
        return bundle;
    }

    /**
     * 自定义模块解析类
     */
    private static class ModuleSerializer implements JsonDeserializer<Module> {

        /**
         * Maps the element's integer Type field to a class: 0 to Chapter, 1 to Simulate, 2 to
         * Race. Any other code throws a RuntimeException, which aborts the whole parse. A missing
         * Type field fails at the read. The element is then deserialized with the concrete class,
         * not Module.class, so the context does not call this adapter again and does not recurse.
         */
        @Override
        public Module deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

            int typeCode = jsonElement.getAsJsonObject().getAsJsonPrimitive("Type").getAsInt();
            Type t;
            switch (typeCode) {
                case 0:
                    //chapter
                    t = Chapter.class;
                    break;
                case 1:
                    // simulate
                    t = Simulate.class;
                    break;
                case 2:
                    t = Race.class;
                    break;
                default:
                    throw new RuntimeException("检测到不支持的课程模块");
            }
            return jsonDeserializationContext.deserialize(jsonElement, t);
        }

    }

}
