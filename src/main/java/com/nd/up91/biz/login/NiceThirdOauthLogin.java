/*
 * Exchanges a third-party login for an UP91 access token. execute builds an OAuth token request
 * from the LoginInfo given to the constructor and sends it to the configured server. It unwraps
 * the body with ConnectUtils.handleBaseEntity and parses the result with AccessToken.valueOf.
 * getTokenEntity returns null until execute has finished without throwing, or until setTokenEntity
 * is called.
 */
package com.nd.up91.biz.login;

import android.content.Context;
import android.util.Log;

import com.foxykeep.datadroid.base.ConnectionResult;
import com.nd.up91.biz.common.ConnectUtils;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.data.dto.LoginInfo;
import com.nd.up91.biz.data.model.AccessToken;
import com.nd.up91.core.rest.NetworkUtils;
import com.nd.up91.core.rest.ReqWrapper;

import java.io.UnsupportedEncodingException;

public class NiceThirdOauthLogin{
	private Context mContext;
	private LoginInfo mEntity;
	private static final String className = NiceThirdOauthLogin.class.getSimpleName();
	private AccessToken mTokenEntity;

	public NiceThirdOauthLogin(Context mContext, LoginInfo mSyncUserInfo) {
		super();
		this.mContext = mContext;
		this.mEntity = mSyncUserInfo;
	}

	public AccessToken getTokenEntity() {
		return mTokenEntity;
	}

	public void setTokenEntity(AccessToken mTokenEntity) {
		this.mTokenEntity = mTokenEntity;
	}

	public void execute() throws Exception {
		ReqWrapper request = buildRequest();
		Log.d(className, BizConfig.getUP91ServerUrl() + request.getCommand());
		ConnectionResult result = NetworkUtils.sendRequest(this.mContext,
				BizConfig.getUP91ServerUrl() + request.getCommand(), request);
		Log.d(className, "result received");
		// handleBaseEntity turns the raw body into the JSON string that AccessToken.valueOf reads,
		// and the token field is assigned only after both calls return.
		String json = ConnectUtils.handleBaseEntity(result.body);
		Log.d(className, "ThirdOauth Login Success");
		AccessToken entity = AccessToken.valueOf(json);
		this.mTokenEntity = entity;
	}

	private ReqWrapper buildRequest() throws UnsupportedEncodingException {
		ReqWrapper request = new ReqWrapper();
		request.setCommand("/v1/oauth/token");
		// Same command as Up91LoginUnit, but with account_type third_token instead of passport91
		// and no Authorization header; the app id and secret go in as plain parameters.
		request.addParam("account_type", "third_token");
		request.addParam("grant_type", "password");
		request.addParam("client_id", mEntity.getAppId());
		request.addParam("client_secret", mEntity.getAppSecret());
		// The third-party access token is the one value passed through addTemp rather than
		// addParam, so it is sent however ReqWrapper handles temp values.
		request.addTemp("accesstoken", mEntity.getThirdUserAccessToken());
		request.addParam("mappingtype", mEntity.getThirdUserMapping());
		request.addParam("platcode", mEntity.getPlatcode());
		// The device's local IP address is read when the request is built, once per execute.
		request.addParam("IpAddress", ConnectUtils.getLocalIPAddress());
		return request;
	}

}
