/*
 * Links a third-party account to a passport user on the UP91 server. The constructor takes the
 * login data and an access token. execute builds a request for the mapping-create command, sends
 * it to the configured server URL and passes the response body to ConnectUtils.handleBaseEntity.
 * Nothing from the response is stored, and the token entity here is only set and read through its
 * accessors.
 */
package com.nd.up91.biz.login;

import android.content.Context;
import android.util.Log;

import com.foxykeep.datadroid.base.ConnectionResult;
import com.nd.up91.biz.WorkUnit;
import com.nd.up91.biz.common.ConnectUtils;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.config.Protocol;
import com.nd.up91.biz.data.dto.LoginInfo;
import com.nd.up91.biz.data.model.AccessToken;
import com.nd.up91.core.rest.NetworkUtils;
import com.nd.up91.core.rest.ReqWrapper;

import java.io.UnsupportedEncodingException;

public class NiceThirdOauthBind extends WorkUnit implements Protocol {
	private Context mContext;
	private LoginInfo mEntity;
	private MessageInfo mMsgEntity;
	private static final String className = NiceThirdOauthBind.class.getSimpleName();
	private AccessToken mToken;
	private String mAccessToken;

	public NiceThirdOauthBind(Context mContext, LoginInfo mEntity,
			String accessToken) {
		super();
		this.mContext = mContext;
		this.mEntity = mEntity;
		this.mAccessToken = accessToken;
	}

	public AccessToken getTokenEntity() {
		return mToken;
	}

	public void setTokenEntity(AccessToken mToken) {
		this.mToken = mToken;
	}

	public void setMessageInfo(MessageInfo mMsgEntity) {
		this.mMsgEntity = mMsgEntity;
	}

	@Override
	public void execute() throws Exception {
		Log.d(className, "thirdOauthBind");
		// The full URL is the configured server base plus the command path set in buildRequest, so
		// changing either one moves the call.
		ReqWrapper request = buildRequest();
		Log.d(className, BizConfig.getUP91ServerUrl() + request.getCommand());
		ConnectionResult result = NetworkUtils.sendRequest(this.mContext,
				BizConfig.getUP91ServerUrl() + request.getCommand(), request);
		// The value returned by handleBaseEntity is ignored here; the raw body is only logged
		// afterwards.
		ConnectUtils.handleBaseEntity(result.body);
		Log.d(className, "bind success result=" + result.body);
	}

	private ReqWrapper buildRequest() throws UnsupportedEncodingException {
		ReqWrapper request = new ReqWrapper();
		request.setCommand("/v1/user/mapping/create");
		// Every parameter except the token is read from mEntity, so mEntity must be non-null
		// before execute runs.
		request.addParam("key", this.mEntity.getThirdUserKey());
		request.addParam("mapping", this.mEntity.getThirdUserMapping());
		request.addParam("passport91UserName", this.mEntity.getUserName());
		request.addParam("access_token", this.mAccessToken);
		return request;
	}

}
