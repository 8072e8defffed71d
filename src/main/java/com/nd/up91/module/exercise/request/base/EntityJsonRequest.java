/*
 * Base for POST requests whose body is a JSON string rather than form fields. The URL is fixed at
 * construction: the subclass command becomes a full URL, and the exercise's common parameters are
 * appended to its query because the body holds the JSON payload. Responses run through
 * ResponseParser, and a business error code is handed to the ExerciseRequire, which decides
 * whether the user sees a retry message or the server's message. Headers stay those of the parent
 * until a subclass calls putHeader.
 */
package com.nd.up91.module.exercise.request.base;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.base.Protocol;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;

import java.util.Map;

/**
 * 如果传输的参数是json格式，则使用此请求。
 */
public abstract class EntityJsonRequest<T> extends JsonRequest<T> implements Protocol {
    private ExerciseRequire moduleRequire;
    private String url;
    private Map<String, String> headers;
    private final ResponseParser<T> mParser;

    public EntityJsonRequest(ExerciseRequire require, Class<T> clazz, String params,
                             SuccessListener<T> listener, FailListener errorListener) {
        // The URL passed to the parent is null; getUrl below returns the one built in init
        // instead.
        super(Request.Method.POST, null, params, listener, checkFailListener(errorListener));
        mParser = new ResponseParser<T>(clazz);
        init(require);
    }

    public EntityJsonRequest(ExerciseRequire require, TypeToken<T> token, String params,
                             SuccessListener<T> listener, FailListener errorListener) {
        super(Request.Method.POST, null, params, listener, checkFailListener(errorListener));
        mParser = new ResponseParser<T>(token);
        init(require);
    }

    /**
     * Runs during the constructor, so getCommand in a subclass must not rely on that subclass's
     * own fields, which are not yet assigned.
     */
    private void init(ExerciseRequire require) {
        this.moduleRequire = require;
        setShouldCache(false);
        String url = ExerciseStatusContainer.genUrl(moduleRequire, getCommand());
        url = genUrl4AppendParams(url);
        setUrl(url);
    }

    protected abstract String getCommand();

    public ExerciseRequire getModuleRequire() {
        return moduleRequire;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        if (url != null) {
            return url;
        } else {
            return super.getUrl();
        }
    }

    private static FailListener checkFailListener(FailListener base) {
        return base == null ? CommonFailListener.getInstance() : base;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            T data = parseResponseBody(response.data);
            // No cache entry is attached, matching setShouldCache(false) in init.
            return Response.success(data, null);
        } catch (VolleyError e) {
            return Response.error(e);
        }
    }

    protected T parseResponseBody(byte[] body) throws VolleyError {
        Ln.d("request url %s",getUrl());
        Ln.d("request data %s",new String(getBody()));
        T result = null;
        try {
            result = mParser.parseResponseBody(body);
        } catch (BizError e) {
            // handleRequestError sees the code and message first. A true result swaps the server
            // message for a generic retry prompt.
            boolean mustRetry = getModuleRequire().handleRequestError(e.getCode(), e.getMessage());
            if (mustRetry) {
                throw new VolleyError("请求失败，请重试");
            } else {
                throw new VolleyError(e.getMessage());
            }
        }
        return result;
    }

    private String genUrl4AppendParams(String rawUrl) {
        Params params = new Params();
        moduleRequire.appendParams(params);
        return Params.appendToUrl(params, rawUrl);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (headers != null) {
            return headers;
        }else {
            return super.getHeaders();
        }
    }

    protected void putHeader(String key,String value){
        // The first call copies this module's base headers from ExerciseStatusContainer. Later
        // calls add to that map, and getHeaders stops falling back to the parent.
        if(headers==null){
            headers = generateBaseHeader();
        }
        headers.put(key,value);
    }

    /**
     * Subclasses can override this to change the starting header set used by putHeader.
     */
    protected Map<String, String> generateBaseHeader(){
        return ExerciseStatusContainer.genBaseHeaders(moduleRequire);
    }


}
