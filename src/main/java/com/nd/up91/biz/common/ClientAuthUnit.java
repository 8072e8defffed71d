/*
 * Performs the OAuth2 client-credentials request that AppAuth.auth relies on. It sends the app id
 * and secret, encoded by genAuthorization into an Authorization header, with grant_type
 * client_credentials to the server's /v1/oauth/token path. It then unwraps the response body and
 * parses it into an AccessToken tagged CLIENT_TOKEN. Callers read the result through
 * getAccessToken after execute returns.
 */
package com.nd.up91.biz.common;

import android.content.Context;

import com.foxykeep.datadroid.base.ConnectionResult;
import com.nd.up91.biz.WorkUnit;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.data.entity.AppEntity;
import com.nd.up91.biz.data.model.AccessToken;
import com.nd.up91.biz.data.model.TokenType;
import com.nd.up91.core.rest.NetworkUtils;
import com.nd.up91.core.rest.ReqWrapper;

import java.util.HashMap;

/**
 * 应用鉴权
 */
/* package */
class ClientAuthUnit extends WorkUnit {

	private Context mContext;
	private AccessToken mAccessToken;
    private AppEntity mAppEntity;

    public ClientAuthUnit(Context context, AppEntity entity) {
		this.mContext = context;
        this.mAppEntity = entity;
    }

    @Override
	public void execute() throws Exception {
		//发送请求
		ConnectionResult result = NetworkUtils.sendRequest(
				mContext, BizConfig.getUP91ServerUrl() + "/v1/oauth/token", buildAuthRequest());
		//返回的字符串
		String data = ConnectUtils.handleBaseEntity(result.body);
		//解析出AccessToken
		mAccessToken = AccessToken.valueOf(data);
		// The type tag lets the token cache and AppAuth treat this as the client token.
		// super.execute() runs only after the request and parsing have succeeded.
		mAccessToken.setType(TokenType.CLIENT_TOKEN);

		super.execute();
	}

	/**
	 * 构建认证请求
	 */
	private ReqWrapper buildAuthRequest() {
        ReqWrapper reqWrapper = new ReqWrapper();

        HashMap<String, String> headerMap = new HashMap<String, String>();
        String code = BizConfig.UP91Config.genAuthorization(mAppEntity.getAppId(), mAppEntity.getAppSecret());
        headerMap.put("Authorization", code);
        reqWrapper.setHeaders(headerMap);

        reqWrapper.addParam("grant_type", "client_credentials");

        reqWrapper.setCommand("/v1/oauth/token");
		
		return reqWrapper;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	public void setmAccessToken(AccessToken mAccessToken) {
		this.mAccessToken = mAccessToken;
	}
}
