/*
 * Checks the headers MafInterceptor adds to an outgoing OkHttp request. call() builds an
 * interceptor whose options and trace callback are fixed by the test, and puts it before a final
 * interceptor that records the request it receives. It then executes one GET and returns that
 * recorded request. Each test sets or leaves the UCManager access token before calling, and
 * signOut clears it afterwards so a token cannot carry into the next test.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.accountclient.UCManager;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MafInterceptorTest {
    private Request sent;
    private MafInterceptor.TraceInfo trace;

    @After
    public void signOut() {
        UCManager.getInstance().setAccessToken(null);
    }

    private Request call(final Map<String, Object> options) throws Exception {
        MafInterceptor maf = new MafInterceptor() {
            @Override
            public Map<String, Object> provideOptions(String url) {
                // Returns the same options for every URL; the signed-out test passes null here.
                return options;
            }

            @Override
            public void handTrace(TraceInfo traceInfo) {
                // Keeps the last TraceInfo so the tests can compare it with the header actually
                // sent.
                trace = traceInfo;
            }
        };
        // the last interceptor answers in place of the network, so no host is called
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(maf).addInterceptor(chain -> {
            // Captured after MafInterceptor has run, so it already holds the added headers.
            sent = chain.request();
            return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "")).build();
        }).build();
        client.newCall(new Request.Builder().url("http://127.0.0.1:1/v1/x").header("Accept", "*/*").build()).execute().close();
        return sent;
    }

    @Test
    public void addsTraceAuthAndOptionHeaders() throws Exception {
        UCManager.getInstance().setAccessToken("tok-1");
        Request r = call(Collections.<String, Object>singletonMap("Accept-Language", "zh-CN"));
        // The trace id the interceptor reports must equal the X-Trace-Id header it set.
        assertEquals(trace.getTraceInfo(), r.header("X-Trace-Id"));
        assertEquals("http://127.0.0.1:1/v1/x", trace.getOriginUrl());
        // The token is sent quoted after Bearer: tok-1 becomes Bearer "tok-1".
        assertEquals("Bearer \"tok-1\"", r.header("Authorization"));
        assertEquals("zh-CN", r.header("Accept-Language"));
        assertEquals("*/*", r.header("Accept"));
    }

    @Test
    public void noAuthorizationWhenSignedOut() throws Exception {
        Request r = call(null);
        assertNull(r.header("Authorization"));
        // A trace id of 32 characters is still added without a token.
        assertEquals(32, r.header("X-Trace-Id").length());
    }
}
