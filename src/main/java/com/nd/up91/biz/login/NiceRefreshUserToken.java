/*
 * Exchanges a refresh token for a new access token. buildRequest fills a ReqWrapper with the
 * refresh_token grant and the client id and secret from appEntity. execute sends it to the UP91
 * server URL plus the command path, unwraps the body with ConnectUtils.handleBaseEntity and parses
 * the result with AccessToken.valueOf. getAccessToken returns null until an execute call
 * completes.
 */
package com.nd.up91.biz.login;

import android.content.Context;
import android.util.Log;

import com.foxykeep.datadroid.base.ConnectionResult;
import com.nd.up91.biz.WorkUnit;
import com.nd.up91.biz.common.ConnectUtils;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.config.Protocol;
import com.nd.up91.biz.data.entity.AppEntity;
import com.nd.up91.biz.data.model.AccessToken;
import com.nd.up91.core.rest.NetworkUtils;
import com.nd.up91.core.rest.ReqWrapper;

import java.io.UnsupportedEncodingException;

public class NiceRefreshUserToken
    extends WorkUnit
    implements Protocol
{

    private static final String TAG = NiceRefreshUserToken.class.getSimpleName();
    private Context mContext;
    private AccessToken accessToken;
    private String refreshToken;
    private AppEntity appEntity;

    public NiceRefreshUserToken(Context context, String refreshToken,AppEntity appEntity)
    {
        super();
        mContext = context;
        this.refreshToken = refreshToken;
        this.appEntity = appEntity;
    }

    /**
     * 获取AccessToken
     * @return accessToken 
     */
    public AccessToken getAccessToken()
    {
        return accessToken;
    }

    /**
     * If sending or unwrapping throws, accessToken is not assigned and keeps its previous value.
     */
    @Override
    public void execute()
        throws Exception
    {
        ReqWrapper reqWrapper = buildRequest();
        // Logs only the target URL; the parameters, including the client secret, are not printed.
        Log.d(TAG, BizConfig.getUP91ServerUrl() + reqWrapper.getCommand());
        ConnectionResult result =
            NetworkUtils.sendRequest(mContext, BizConfig.getUP91ServerUrl() + reqWrapper.getCommand(), reqWrapper);
        String data = ConnectUtils.handleBaseEntity(result.body);
        Log.d(TAG, "refreshToken Login Success");
        this.accessToken = AccessToken.valueOf(data);
    }

    private ReqWrapper buildRequest()
        throws UnsupportedEncodingException
    {
        ReqWrapper reqWrapper = new ReqWrapper();
        // The command is both appended to the server URL in execute and kept in the wrapper.
        reqWrapper.setCommand("/v1/oauth/token");
        reqWrapper.addParam("grant_type", "refresh_token");
        reqWrapper.addParam("refresh_token", refreshToken);
        // appEntity is dereferenced here, so constructing with a null AppEntity fails on execute.
        reqWrapper.addParam("client_id", appEntity.getAppId());
        reqWrapper.addParam("client_secret", appEntity.getAppSecret());
        return reqWrapper;
    }
}
