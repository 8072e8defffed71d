/*
 * Sends one HTTP request: builds a NetworkConnection for the URL and lets the ReqWrapper configure
 * it.
 */
package com.nd.hy.up91.sdk.request;

import android.content.Context;

import com.nd.hy.android.hermes.frame.exception.ConnectionException;
import com.nd.hy.up91.sdk.network.ConnectionResult;
import com.nd.hy.up91.sdk.network.NetworkConnection;

/**
 * Function: 网络请求工具类<br>
 */
public class NetworkUtils {
    public static ConnectionResult sendRequest(Context context, String url, ReqWrapper reqWrapper)
            throws ConnectionException {
        NetworkConnection conn = new NetworkConnection(context, url);
        // Runs before execute so the wrapper's method, headers and parameters are in place.
        reqWrapper.configConnection(conn);
        return conn.execute();
    }
}
