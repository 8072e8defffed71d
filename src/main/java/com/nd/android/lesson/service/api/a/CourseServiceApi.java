/*
 * Wraps three POST calls to the course service as lazy Rx Observables. Each Callable serializes
 * its argument to JSON, and the shared post helper sends it with the user's token as a query
 * parameter, parses the reply envelope and returns its Data element. Nothing runs until
 * subscription, and the call then blocks the subscribing thread, so callers subscribe on
 * Schedulers.io. A nonzero Code becomes an IOException carrying Message, which reaches the
 * subscriber's error action.
 */
package com.nd.android.lesson.service.api.a;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.hy.android.hermes.assist.AssistModule;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * 课程服务接口（应答为 {Code, Message, Data}，Code 0 为成功）：下单、上报学习进度、发表评论。
 */
public class CourseServiceApi {
    /** 课程服务根地址 */
    public static String API_URL = "http://127.0.0.1:8091";

    /**
     * Declares UTF-8 JSON for every body built in post.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client and one Gson are shared by all three calls, so OkHttp can pool connections across
     * them.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    /** 下单（金额为 0 时即开通免费章节） */
    public static Observable<OrderInfoResponse> createOrder(final OrderInfoRequest request) {
        return Observable.fromCallable(new Callable<OrderInfoResponse>() {
            @Override
            public OrderInfoResponse call() throws Exception {
                // The whole Data element is mapped onto OrderInfoResponse, so its keys must match
                // orderId and status.
                return GSON.fromJson(post("/v1/lesson/order/create", GSON.toJson(request)), OrderInfoResponse.class);
            }
        });
    }

    /** 上报学习进度 */
    public static Observable<Boolean> reportProgress(final List<NativeStudyProgress> progresses) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // getAsBoolean throws when Data is missing or not a primitive, and that exception
                // reaches the subscriber as an error.
                return post("/v1/lesson/progress/report", GSON.toJson(progresses)).getAsBoolean();
            }
        });
    }

    /** 发表课程评论 */
    public static Observable<Long> postComment(final long courseId, final String content) {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                JsonObject body = new JsonObject();
                body.addProperty("content", content);
                // The course id goes into the path, and Data is read as a long, which the
                // Observable emits.
                return post("/v1/lesson/course/" + courseId + "/comment", body.toString()).getAsLong();
            }
        });
    }

    private static com.google.gson.JsonElement post(String path, String json) throws IOException {
        // The token is read on every call, so a token changed after the Observable was built is
        // still picked up at subscription.
        String token = AssistModule.INSTANCE.getUserState().getToken();
        Request request = new Request.Builder()
                .url(API_URL + path + (token == null ? "" : "?access_token=" + token))
                .post(RequestBody.create(JSON, json))
                .build();
        // try-with-resources closes the response, releasing its connection, even when parsing or
        // the Code check throws.
        try (Response response = CLIENT.newCall(request).execute()) {
            JsonObject entry = new JsonParser().parse(response.body().string()).getAsJsonObject();
            // A reply without a Code key makes get return null, so this line throws
            // NullPointerException rather than IOException.
            if (entry.get("Code").getAsInt() != 0) {
                throw new IOException(entry.get("Message").getAsString());
            }
            return entry.get("Data");
        }
    }
}
