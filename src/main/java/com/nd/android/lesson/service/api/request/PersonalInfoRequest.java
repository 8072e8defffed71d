/*
 * Fetches the current user's personal info with a GET, lazily inside an Observable, so the request
 * runs on whatever scheduler the subscriber picks. The parsed BaseEntry is emitted as is, without
 * checking its code, so callers must check it themselves before reading getData.
 */
package com.nd.android.lesson.service.api.request;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.a.CourseServiceApi;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * 取当前用户的个人信息
 */
public class PersonalInfoRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Observable<BaseEntry<PersonalInfo>> getPersonalInfo() {
        return Observable.fromCallable(new Callable<BaseEntry<PersonalInfo>>() {
            @Override
            public BaseEntry<PersonalInfo> call() throws Exception {
                // Built inside call, so the token is read at subscription, not when
                // getPersonalInfo is invoked.
                Request request = new Request.Builder()
                        .url(CourseServiceApi.API_URL + "/v1/lesson/personal/info?access_token="
                                + AssistModule.INSTANCE.getUserState().getToken())
                        .build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    // The anonymous TypeReference keeps the generic PersonalInfo type so Jackson
                    // can build the Data field.
                    return ObjectMapperUtils.getMapperInstance().readValue(response.body().string(),
                            new TypeReference<BaseEntry<PersonalInfo>>() {
                            });
                }
            }
        });
    }

    private static String query() {
        String token = AssistModule.INSTANCE.getUserState().getToken();
        return token == null ? "" : "?access_token=" + token;
    }
}
