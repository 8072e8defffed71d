/*
 * Logs a user into the UP91 server with a 91 passport account and keeps the returned access token.
 * execute builds a token request whose Authorization header comes from the app id and secret, then
 * sends it to the configured server. It unwraps the body through ConnectUtils.handleBaseEntity,
 * parses it with AccessToken.valueOf and stores it before calling the parent execute. setMessages
 * must be called first, because buildRequest reads the passport id and cookie values from that
 * MessageInfo. The isOapLogin flag chooses whether the password is sent as given or hashed with a
 * salt.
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
import com.nd.up91.core.util.MD5;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Login to Up91 Server
 */
public class Up91LoginUnit extends WorkUnit implements Protocol {
	private Context mContext;
	private LoginInfo mEntity;
	private MessageInfo mMessage;
	private AccessToken mTokenEntity;
	private static final String className = Up91LoginUnit.class.getSimpleName();
	/**
	 * Defaults to false, so the two-argument constructor always hashes the password.
	 */
	private boolean isOapLogin = false;

	public Up91LoginUnit(Context context, LoginInfo entity) {
		super();
		this.mContext = context;
		this.mEntity = entity;
	}
	
	public Up91LoginUnit(Context context, LoginInfo entity, boolean isOapLogin) {
		this.mContext = context;
		this.mEntity = entity;
		this.isOapLogin = isOapLogin;
	}

	public void setMessages(MessageInfo messages) {
		this.mMessage = messages;
	}

	public AccessToken getTokenEntity() {
		return mTokenEntity;
	}

	@Override
	public void execute() throws Exception {
		Log.d(className, "AppId:" + (int) mEntity.getAppId());
		// The secret itself is not written to the log
		Log.d(className, "AppSecret: ***");
		ReqWrapper request = buildRequest();
		Log.d(Up91LoginUnit.class.getSimpleName(), request.getHeaders().keySet().toString());
		Log.d(Up91LoginUnit.class.getSimpleName(), BizConfig.getUP91ServerUrl() + request.getCommand());
		ConnectionResult result = NetworkUtils.sendRequest(this.mContext,
				BizConfig.getUP91ServerUrl() + request.getCommand(), request);
		Log.d(className, "Response received");
		String json = ConnectUtils.handleBaseEntity(result.body);
		Log.d(Up91LoginUnit.class.getSimpleName(), "Login Success");
		// The token is stored before super.execute runs, so the parent step can already read it
		// through getTokenEntity.
		AccessToken entity = AccessToken.valueOf(json);
		this.mTokenEntity = entity;
		super.execute();
	}

	/**
	 * Appends a fixed salt to the password, encodes the result as GBK rather than UTF-8, and
	 * returns MD5.toMd5 of those bytes; changing the charset or the salt changes every hash sent.
	 */
	private String md5ByUserCenter(String src) throws UnsupportedEncodingException {
		String saltStr = "，。fdjf,jkgfkl";
		String temp = src + saltStr;
		byte[] in = temp.getBytes("GBK");
		return MD5.toMd5(in);
	}

	private ReqWrapper buildRequest() throws UnsupportedEncodingException {
		ReqWrapper request = new ReqWrapper();
		request.setCommand("/v1/oauth/token");
		HashMap<String, String> headers = new HashMap<String, String>();
		// The app id and secret go only into the Authorization header built by genAuthorization,
		// not into the form parameters.
		headers.put("Authorization", BizConfig.UP91Config.genAuthorization(
				mEntity.getAppId(), mEntity.getAppSecret()));
		request.setHeaders(headers);
		request.addParam("grant_type", "password");
		request.addParam("account_type", "passport91");
		// mMessage is dereferenced here with no null check, so calling execute without setMessages
		// throws.
		request.addParam("passport91id", mMessage.getUserId());
		request.addParam("username", mEntity.getUserName());
		if (isOapLogin) {
			// Oap login sends the password as given
			request.addParam("password", mEntity.getPassword());
		} else {
			// Transform into master MD5
			request.addParam("password", md5ByUserCenter(mEntity.getPassword()));
		}
		// The four cookie values are copied unchanged from the MessageInfo supplied through
		// setMessages.
		request.addParam("cookieordernumbermaster",
				mMessage.getCookieOrderNumberMaster());
		request.addParam("cookieordernumberslave",
				mMessage.getCookieOrderNumberSlave());
		request.addParam("cookiecheckcode", mMessage.getCookieCheckCode());
		request.addParam("cookiesiteflag", mMessage.getKeyCookieSiteFlag());
		request.addParam("platcode", mEntity.getPlatcode());
		return request;
	}
	
	
}
