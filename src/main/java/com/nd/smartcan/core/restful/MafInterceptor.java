/*
 * An OkHttp interceptor base that, for each outgoing request, runs the request URL through a
 * simulated client resource to get a trace id and extra headers, reports the trace id to the
 * subclass, then forwards a copy of the request with those headers added. Subclasses supply
 * per-URL options through provideOptions and receive the TraceInfo through handTrace, and
 * setShowLog switches debug logging of each step.
 */
package com.nd.smartcan.core.restful;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;

public abstract class MafInterceptor implements Interceptor {
    static final String TAG = MafInterceptor.class.getSimpleName();
    boolean mShowLog = false;

    public MafInterceptor() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void log(String tag, String msg){
        if(mShowLog){
            Logger.d(tag, msg);
        }
    }

    /**
     * Declared final, so subclasses can only hook in through the two abstract methods.
     */
    @Override
    public final Response intercept(Chain chain) throws IOException {
        log(TAG, "intercept ...");
        // maf traceId
        Request request = chain.request();
        log(TAG, "origin request =" + request.toString());
        ClientResource mresource = new ClientResourceSimulate(request.url().toString());
        Map<String, Object> options = provideOptions(request.url().toString());
        // A null from provideOptions leaves the resource's own options untouched.
        if (options != null) {
            mresource.setOptions(options);
        }
        // A ResourceException is only logged, so the request still goes ahead, using whatever
        // trace id and headers the resource holds afterwards.
        try {
            mresource.handleRequest(0, true);
        } catch (ResourceException e) {
            Logger.e(TAG, e.getMessage());
        }
        String traceId = mresource.getTraceId();
        log(TAG, "traceId=" + traceId);
        // handle traceinfo outside
        handTrace(new TraceInfo(traceId, request.url().toString()));
        // header
        List<Header> headers = mresource.getHeader();
        // addHeader appends rather than replaces, so a header already on the request can end up
        // with two values.
        Request.Builder requestBuilder = request.newBuilder();
        if (headers != null) {
            for (Header header : headers) {
                log(TAG, "header.name=" + header.getName() + " header.value=" + header.getValue());
                requestBuilder.addHeader(header.getName(), header.getValue());
            }
        }
        request = requestBuilder.build();
        log(TAG, "new request =" + request.toString());
        return chain.proceed(request);
    }

    public abstract Map<String, Object> provideOptions(String url);

    public abstract void handTrace(TraceInfo traceInfo);

    public void setShowLog(boolean show){
        mShowLog = show;
    }

    /**
     * Pairs a trace id with the URL it was generated for, as handed to handTrace.
     */
    public static class TraceInfo {
        private String mTraceInfo;
        private String mOriginUrl;

        public String getTraceInfo() {
            return mTraceInfo;
        }

        public String getOriginUrl() {
            return mOriginUrl;
        }

        public TraceInfo(String traceInfo, String originUrl) {
            mTraceInfo = traceInfo;
            mOriginUrl = originUrl;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
