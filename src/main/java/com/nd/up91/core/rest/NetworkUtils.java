/*
 * Sends one HTTP request described by a ReqWrapper to a given URL through datadroid's
 * NetworkConnection and returns the raw ConnectionResult.
 */
package com.nd.up91.core.rest;

import android.content.Context;

import com.foxykeep.datadroid.base.ConnectionResult;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.nd.up91.core.base.App;

public class NetworkUtils {

    public static final ConnectionResult sendRequest(Context context, String url, ReqWrapper reqWrapper) throws ConnectionException {
        NetworkConnection conn = new NetworkConnection(App.getApplication(), url);
        // The wrapper sets method, headers and its merged params and temps before execute sends
        // the request.
        reqWrapper.configConnection(conn);
        return conn.execute();
    }
    
}
