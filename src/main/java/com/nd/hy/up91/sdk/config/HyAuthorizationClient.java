/*
 * Uses HyAuthClient's adapter setup plus an interceptor that adds the Authorization header; its
 * own Protocol proxy is created on first use under this enum's lock.
 */
package com.nd.hy.up91.sdk.config;

import com.nd.up91.biz.config.BizConfig;

import retrofit.RequestInterceptor;

/**
 * 带应用鉴权头 Authorization: Basic base64(appId:appClient) 的 UP91 通行证客户端
 */
public enum HyAuthorizationClient {
    INSTANCE;

    private Protocol api;

    public synchronized Protocol getApi() {
        if (api == null) {
            api = HyAuthClient.newBuilder().setRequestInterceptor(new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {
                    // The header value is generated again for each request, not once when the
                    // proxy is built.
                    request.addHeader("Authorization",
                            BizConfig.UP91Config.genAuthorization(Up91Config.APP_ID, Up91Config.APP_CLIENT));
                }
            }).build().create(Protocol.class);
        }
        return api;
    }
}
