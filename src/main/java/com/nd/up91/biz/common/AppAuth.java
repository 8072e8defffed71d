/*
 * Keeps the application-level OAuth2 client token that UP91NetApiClient falls back to when no user
 * is logged in. The constructor loads any cached CLIENT_TOKEN. auth runs a ClientAuthUnit request,
 * stores the parsed token in the field and writes it back to the cache. renewal simply repeats
 * auth, and the user-only IAuth methods return null without any request.
 */
package com.nd.up91.biz.common;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.nd.up91.biz.data.entity.AppEntity;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.biz.data.model.AccessToken;
import com.nd.up91.biz.data.model.TokenType;
import com.nd.up91.biz.data.util.AccessTokenUtils;

/**
 *认证应用，获取client token
 */
public class AppAuth implements IAuth {

	private AccessToken mAccessToken;

	public AppAuth() {
		//从缓存中读取，返回为null时，无权限，valid()返回false时，认证已过期
		mAccessToken = AccessTokenUtils.prepareAccessToken(TokenType.CLIENT_TOKEN);
	}

	/**
	 * True only when a token exists and its valid() check passes, so an expired cached token
	 * yields false and initUp91Client authenticates again.
	 */
	public boolean hasAuth() {
		return mAccessToken != null && mAccessToken.valid();
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	public String getAccessTokenString() {
		return mAccessToken != null ? mAccessToken.getToken() : null;
	}

	@Override
	public String auth(Context context, AppEntity appEntity) throws ConnectionException, DataException, CustomRequestException {
		ClientAuthUnit authUnit = new ClientAuthUnit(context, appEntity);
		// BizException and ConnectionException pass through unchanged. Any other failure is
		// printed and wrapped in a BizException with code -1. In every failure case the field and
		// the cache keep their previous token, because they are only updated after execute
		// returns.
		try {
			authUnit.execute();
		} catch (BizException bizExp) {
			throw bizExp;
		} catch (ConnectionException connExp) {
			throw connExp;
		} catch(Exception e) {
			e.printStackTrace();
			throw new BizException(-1, "应用鉴权失败，无法启动");
		}
		//取到AccessToken的值
		mAccessToken = authUnit.getAccessToken();
		//保存到缓存中
		AccessTokenUtils.saveAccessToken2Cache(mAccessToken);
		return mAccessToken.getToken();
	}

	@Override
	public String bindAndAuth(Context context, AppEntity app)
			throws ConnectionException, DataException,
			CustomRequestException {
		return null;
	}

	@Override
	public String thirdAuth(Context context, AppEntity app)
			throws ConnectionException, DataException,
			CustomRequestException {
		return null;
	}
	
	@Override
	public String oapAuth (Context context)
			throws ConnectionException, DataException,
			CustomRequestException {
		return null;
	}
	
	@Override
	public String renewal(Context context, AppEntity app)
			throws ConnectionException, DataException,
			CustomRequestException {
		return auth(context, app);
	}

	@Override
	public String sessionAuth(Context context, AppEntity app)
			throws ConnectionException, DataException,
			CustomRequestException {
		return null;
	}

}
