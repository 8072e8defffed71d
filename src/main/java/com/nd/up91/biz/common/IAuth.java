/*
 * Contract shared by the client-level AppAuth and the user-level UserAuth. Every method performs
 * one authentication flow and returns the resulting token string. UP91NetApiClient holds one of
 * each and picks between them.
 */
package com.nd.up91.biz.common;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.nd.up91.biz.data.entity.AppEntity;

/**
 * 鉴权接口
 */
public interface IAuth {

	/**
	 * 鉴权
	 * @return 获取到的token
	 */
	String auth(Context context, AppEntity app) throws ConnectionException, DataException, CustomRequestException;

	/**
	 * 第三方登录鉴权
	 * @return 获取到的token
	 */
	String thirdAuth(Context context, AppEntity app) throws ConnectionException, DataException, CustomRequestException;
	
	/**
	 * oap登录
	 */
	String oapAuth(Context context) throws ConnectionException, DataException, CustomRequestException;

	/**
	 * 通过用户名、密码和验证码登录，并绑定第三方账号
	 * @return 获取到的token
	 */
	String bindAndAuth(Context context, AppEntity app) throws ConnectionException, DataException, CustomRequestException;

	/**
	 * AppAuth reruns its client authentication here, while UserAuth exchanges the stored refresh
	 * token for a new user token.
	 */
	String renewal(Context context, AppEntity app) throws ConnectionException, DataException, CustomRequestException;

	/**
	 * 使用登录会话和验证码登录
	 */
	String sessionAuth(Context context, AppEntity app) throws ConnectionException, DataException, CustomRequestException;
}
