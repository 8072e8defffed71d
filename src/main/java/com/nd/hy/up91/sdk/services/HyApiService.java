/*
 * Gives subclasses two Protocol handles, one from the HyAuthClient singleton and one from the
 * HyAuthorizationClient singleton, so each call can choose its backend.
 */
package com.nd.hy.up91.sdk.services;

import com.nd.hy.up91.sdk.config.HyAuthClient;
import com.nd.hy.up91.sdk.config.HyAuthorizationClient;
import com.nd.hy.up91.sdk.config.Protocol;

public class HyApiService {

    protected static Protocol getApi() {
        return HyAuthClient.INSTANCE.getApi();
    }

    protected static Protocol getAuthorizationApi() {
        return HyAuthorizationClient.INSTANCE.getApi();
    }
}
