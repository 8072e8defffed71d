/*
 * Posts the user's chosen learning source as a form field and checks the reply synchronously on
 * the calling thread, so it cannot run on Android's main thread. Jackson maps the reply into
 * BaseEntry, and a nonzero code is rethrown as a RuntimeException.
 */
package com.nd.android.lesson.service.api.request;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nd.android.lesson.service.api.a.CourseServiceApi;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 修改用户学习资源的来源
 */
public class LearningSourceRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void updateSource(int sourceType) throws IOException {
        Request request = new Request.Builder()
                .url(CourseServiceApi.API_URL + "/v1/lesson/learning/source?access_token="
                        + AssistModule.INSTANCE.getUserState().getToken())
                .post(new FormBody.Builder().add("source", String.valueOf(sourceType)).build())
                .build();
        // The response is closed on every exit, including when readValue or the error check
        // throws.
        try (Response response = CLIENT.newCall(request).execute()) {
            BaseEntry<Boolean> entry = ObjectMapperUtils.getMapperInstance().readValue(response.body().string(),
                    new TypeReference<BaseEntry<Boolean>>() {
                    });
            // Unlike the IOException declared on the method, this failure is unchecked.
            entry.throwRuntimeExceptionIfError();
        }
    }

    private static String query() {
        String token = AssistModule.INSTANCE.getUserState().getToken();
        return token == null ? "" : "?access_token=" + token;
    }
}
