/*
 * Sends a Volley POST whose body is form-encoded UTF-8 text built from a list of name-value pairs,
 * so a key may appear more than once. Callers set the params before the request is queued, and
 * Volley then calls getBody. On reply, parseNetworkResponse hands the raw bytes to the subclass's
 * parseResponseBody and delivers the result to the success listener.
 */
package com.nd.up91.component.connect;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 以表单方式(application/x-www-form-urlencoded)提交参数的POST请求，参数允许重复的键
 */
public abstract class PostRequest<T> extends Request<T> {

    private static final String ENCODING = "UTF-8";

    private final SuccessListener<T> mListener;
    /**
     * Null until setParams is called.
     */
    private Params mParams;

    public PostRequest(String url, SuccessListener<T> listener, FailListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
    }

    public void setParams(Params params) {
        mParams = params;
    }

    /**
     * 表单参数。Volley 的 getParams() 只能返回 Map，无法表示重复的键，所以另起此名
     */
    protected List<NameValuePair> getListParams() throws AuthFailureError {
        // Protected and not final, so a subclass can override it to supply or add pairs.
        return mParams;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + ENCODING;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // The pairs are joined into text by Params.genNameValuePairs and then encoded as
            // UTF-8, matching the charset in getBodyContentType.
            return Params.genNameValuePairs(getListParams()).getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The cache entry comes from the response headers, so Volley's cache rules follow what
            // the server sent.
            return Response.success(parseResponseBody(response.data), HttpHeaderParser.parseCacheHeaders(response));
        } catch (VolleyError e) {
            // A subclass rejects a bad body by throwing VolleyError, and that error goes to the
            // error listener.
            return Response.error(e);
        }
    }

    protected abstract T parseResponseBody(byte[] body) throws VolleyError;

    @Override
    public void deliverResponse(T response) {
        // With no success listener the parsed result is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
