/*
 * Builds the single Retrofit client behind ApiProtocol when the enum class is first loaded and
 * hands it out through INSTANCE.getApi(). Each request passes through the interceptor, which adds
 * the access token while the user is logged in. Each request is also logged in full with the token
 * masked, and its reply is decoded by a Jackson converter that returns String replies as raw text.
 * Loading the class also installs RetrofitErrConverter on SimpleOperation as a side effect.
 */
package com.up91.android.exercise.service.api;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.util.IOUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.SimpleOperation;
import com.up91.android.exercise.base.ExerciseConfig;
import com.up91.android.exercise.base.RetrofitErrConverter;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedInput;

public enum AppClient {
    INSTANCE;

    private static RequestInterceptor interceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestInterceptor.RequestFacade requestFacade) {
            // The login state is checked on every request rather than once, so logging in or out
            // takes effect without rebuilding the adapter.
            if (AssistModule.INSTANCE.getUserState().isLogin()) {
                requestFacade.addQueryParam(ApiField.ACCESS_TOKEN, AssistModule.INSTANCE.getUserState().getToken());
            }
        }
    };

    private static ApiProtocol api;

    static {

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(ExerciseConfig.API_URL)
                .setLog(new Logger())
                .setConverter(new JsonConverter(ObjectMapperUtils.getMapperInstance()))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setRequestInterceptor(interceptor)
                .build();

        api = adapter.create(ApiProtocol.class);
        SimpleOperation.setConverter(new RetrofitErrConverter());
    }

    public ApiProtocol getApi() {
        return api;
    }

    private static class Logger implements RestAdapter.Log {
        @Override
        public void log(String s) {
            // Mask the access token that the interceptor appends to every URL
            String line = s == null ? null : s.replaceAll("accessToken=[^&\\s]*", "accessToken=***");
            // For example, ?courseId=3&accessToken=abc&pageSize=20 is logged as
            // ?courseId=3&accessToken=***&pageSize=20, because the match stops at & or whitespace.
            Log.d("ssydt", line);
        }
    }

    private static class JsonConverter extends JacksonConverter {

        private JsonConverter(ObjectMapper mapper) {
            super(mapper);
        }

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            Object ret;
            // String replies bypass Jackson and are read whole as text, so a non-JSON body can
            // still be returned. An IOException while reading becomes the ConversionException that
            // Retrofit expects.
            if (type.equals(String.class)) {
                try {
                    ret = IOUtils.readToString(body.in());
                } catch (IOException e) {
                    throw new ConversionException(e);
                }
            } else {
                ret = super.fromBody(body, type);
            }
            return ret;

        }
    }

}
