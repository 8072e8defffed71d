/*
 * Builds Retrofit adapters whose endpoint asks BizConfig for the URL on each request and whose
 * converter is Jackson. getApi creates the Protocol proxy on its first call, under the enum's
 * lock, and returns that same proxy afterwards.
 */
package com.nd.hy.up91.sdk.config;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.up91.biz.config.BizConfig;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

/**
 * UP91 通行证接口的客户端；服务器地址每次请求时从 BizConfig 读取
 */
public enum HyAuthClient {
    INSTANCE;

    static final Endpoint UP91_ENDPOINT = new Endpoint() {
        @Override
        public String getUrl() {
            return BizConfig.getUP91ServerUrl();
        }

        @Override
        public String getName() {
            return "up91";
        }
    };

    private Protocol api;

    /**
     * Package-visible so HyAuthorizationClient builds on the same endpoint and converter.
     */
    static RestAdapter.Builder newBuilder() {
        // Unknown JSON fields are ignored instead of failing the response.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return new RestAdapter.Builder().setEndpoint(UP91_ENDPOINT).setConverter(new JacksonConverter(mapper));
    }

    public synchronized Protocol getApi() {
        if (api == null) {
            api = newBuilder().build().create(Protocol.class);
        }
        return api;
    }
}
