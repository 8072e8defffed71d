/*
 * Base for POST requests with ordinary form parameters and a JSON reply that parses into T. The
 * constructor builds the URL from the subclass command. The exercise's common parameters are not
 * put into the URL; they are appended to the form parameters each time getListParams is called.
 * Parsing unwraps the Code/Message/Data envelope through ResponseParser and turns business errors
 * into VolleyError after ExerciseRequire has seen them. MultiRequest reuses getUrl, getListParams
 * and parseResponseBody of these requests to batch them.
 */
package com.nd.up91.module.exercise.request.base;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.PostRequest;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.base.Protocol;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 用于处理全部为普通参数的请求
 * 对于大部分返回为业务实体为基本数据结构，使用泛型对返回结果进行统一解析
 */
public abstract class EntityRequest<T> extends PostRequest<T> implements Protocol {
    private ExerciseRequire mRequire;
    private String url;
    private Map<String, String> headers;

    private final ResponseParser<T> mParser;

    private static FailListener checkFailListener(FailListener base) {
        return base == null ? CommonFailListener.getInstance() : base;
    }

    public EntityRequest(ExerciseRequire paper, Class<T> clazz, SuccessListener<T> listener, FailListener errorListener) {
        // A null URL goes to the parent; getUrl returns the one set in init.
        super(null, listener, checkFailListener(errorListener));
        mParser = new ResponseParser<T>(clazz);
        init(paper);
    }

    public EntityRequest(ExerciseRequire paper, TypeToken<T> token, SuccessListener<T> listener, FailListener errorListener) {
        super(null, listener, checkFailListener(errorListener));
        mParser = new ResponseParser<T>(token);
        init(paper);
    }

    /**
     * Called from the constructors, so a subclass getCommand must return a value that does not
     * depend on its own fields.
     */
    private void init(ExerciseRequire paper) {
        this.mRequire = paper;
        setUrl(ExerciseStatusContainer.genUrl(mRequire, getCommand()));
        setShouldCache(false);
    }

    protected abstract String getCommand();

    @Override
    protected T parseResponseBody(byte[] body) throws VolleyError {
        Ln.d("request url %s",getUrl());
        // Logging calls getListParams, which builds the merged parameter list again.
        Ln.d("params %s",getListParams());
        T result = null;
        try {
            result = mParser.parseResponseBody(body);
        } catch (BizError e) {
            boolean mustRetry = mRequire.handleRequestError(e.getCode(), e.getMessage());
            // With true, the server's message is replaced by a generic retry prompt.
            if (mustRetry) {
                throw new VolleyError("请求失败，请重试");
            } else {
                throw new VolleyError(e.getMessage());
            }
        }
        return result;
    }

    @Override
    protected List<NameValuePair> getListParams() throws AuthFailureError {
        List<NameValuePair> superParams = super.getListParams();
        Params params = new Params();
        // Parameters from the parent come first, then the common ones. A null or empty parent list
        // still yields the common parameters alone.
        if (superParams != null && !superParams.isEmpty()) {
            params.addAll(superParams);
        }
        if (mRequire != null) {
            mRequire.appendParams(params);
        }
        return params;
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

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if(headers!=null){
            return headers;
        }else{
            return super.getHeaders();
        }
    }

    protected void putHeader(String key, String value){
       // The first call starts from the module's base headers. After that, getHeaders returns this
       // map instead of the parent's.
       if(headers==null){
           headers = ExerciseStatusContainer.genBaseHeaders(mRequire);
       }
        headers.put(key,value);
    }
}
