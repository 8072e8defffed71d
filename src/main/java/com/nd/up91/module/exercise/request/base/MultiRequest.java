/*
 * Sends several EntityRequests as one POST to /v3/multi and splits the reply back to them by
 * position. Each child's URL, minus everything up to /v3, plus its form parameters, becomes one
 * urls parameter. The reply must be a JSON array in the same order: element i is parsed by child
 * i, and the success listener hands result i to child i. A failure reaches every child with the
 * same error. The current exercise's common parameters are added to the combined request.
 */
package com.nd.up91.module.exercise.request.base;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.PostRequest;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.base.Protocol;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 将多个请求合并为一次请求发送，结果按顺序分发给各个请求
 */
public class MultiRequest extends PostRequest<List<?>> implements Protocol {

    private static final String ENCODING = "UTF-8";

    /**
     * Kept so parseResponseBody can reach each child's parser by index.
     */
    private EntityRequest[] cacheRequests;

    public MultiRequest(final EntityRequest... requests) {
        super(ExerciseStatusContainer.genBaseUrl("/v3/multi"), new SuccessListener<List<?>>() {
            @Override
            public void onResponse(List<?> response) {
                // The loop bound comes from the parsed list, which has one entry per array
                // element, not from requests.length.
                for (int i = 0; i < response.size(); i++) {
                    requests[i].deliverResponse(response.get(i));
                }
            }
        }, new FailListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                for (int i = 0; i < requests.length; i++) {
                    requests[i].deliverError(volleyError);
                }
            }
        });
        cacheRequests = requests;
        Params params = new Params();
        for (EntityRequest request:requests) {
            String url=genRequestUrls(request);
            params.put("urls", url);
        }
        setParams(params);
        setShouldCache(false);

    }

    private static String parseCommand(String urlStr) {
        int index=urlStr.indexOf("/v3");
        if (index > 0) {
            return urlStr.substring(index+3);
        }
        return urlStr;
    }


    private static String genRequestUrls(EntityRequest request) {
        try {
            StringBuilder builder = new StringBuilder();
            String rawUrl = parseCommand(request.getUrl());
            String params = Params.genNameValuePairs(request.getListParams());
            // A command that already has a query gets its parameters after &; otherwise they
            // follow ?.
            if (rawUrl.indexOf('?') > 0) {
                builder.append(rawUrl).append('&').append(params);
            } else{
                builder.append(rawUrl).append('?').append(params);
            }
            return builder.toString();
        } catch (AuthFailureError e) {
            // On failure the child contributes null as its urls value.
            Ln.e(e,"");
        }
        return null;
    }

    @Override
    protected List<?> parseResponseBody(byte[] body) throws VolleyError {
        List<Object> responses = new ArrayList<Object>();
        try {
            String data = new String(body, ENCODING);
            Ln.d(data);
            JsonArray entities = new Gson().fromJson(data, JsonArray.class);
            for (int i = 0; i < entities.size(); i++) {
                // Each element is turned back into JSON text so the child's parser sees a
                // standalone Code/Message/Data envelope. A VolleyError from any child aborts the
                // whole batch.
                Object responseObject = cacheRequests[i].parseResponseBody(entities.get(i).toString().getBytes(ENCODING));
                responses.add(responseObject);
            }
        } catch (UnsupportedEncodingException e) {
            Ln.e(e, "");
        }
        return responses;
    }

    @Override
    protected List<NameValuePair> getListParams() throws AuthFailureError {
        List<NameValuePair> superParams = super.getListParams();
        Params params = new Params();
        if (superParams != null && !superParams.isEmpty()) {
            params.addAll(superParams);
        }
        //默认将当前练习的公共参数加入到末尾
        ExerciseStatusContainer.getCurrentExercise().getModuleRequire().appendParams(params);
        return params;
    }
}
