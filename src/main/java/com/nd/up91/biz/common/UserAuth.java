/*
 * Holds the logged-in user's token and login details and runs every user login flow. One static
 * instance is shared: newInstance reuses it, and loadLastInstance replaces it from a
 * SharedPrefCache under the key last. Each successful flow stores the token, then afterAuth caches
 * the whole object and notifies the registered OnUserChangeStateListener objects. logout clears
 * the token, marks the login info logged out, caches that state and notifies the listeners.
 */
package com.nd.up91.biz.common;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.nd.up91.biz.LoginBusiness;
import com.nd.up91.biz.UserService;
import com.nd.up91.biz.data.dto.LoginInfo;
import com.nd.up91.biz.data.entity.AppEntity;
import com.nd.up91.biz.data.model.AccessToken;
import com.nd.up91.biz.data.model.UserExactInfo;
import com.nd.up91.biz.login.LoginSession;
import com.nd.up91.biz.login.MessageInfo;
import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.ICache;
import com.nd.up91.core.cache.SharedPrefCache;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 认证用户登录
 */
public class UserAuth implements IAuth, Serializable {

    private static UserAuth instance;
    /**
     * The cache stores whole UserAuth instances, and the class implements Serializable for that.
     * Only the key last is used.
     */
    private static ICache<String, UserAuth> cache = new SharedPrefCache<String, UserAuth>(App.getApplication(), "UserAuth", UserAuth.class);
    private LoginSession loginSession;
    private AccessToken accessToken;
    private LoginInfo loginInfo;
    private MessageInfo messageInfo;
    /**
     * Copy-on-write lets the notify loops iterate safely even while a listener registers or
     * cancels itself during a callback.
     */
    private static List<OnUserChangeStateListener> changeStateListeners = new CopyOnWriteArrayList<OnUserChangeStateListener>();

    public LoginSession getLoginSession() {
		return loginSession;
	}

	public void setLoginSession(LoginSession loginSession) {
		this.loginSession = loginSession;
	}

	private UserAuth(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    private UserAuth(MessageInfo messageInfo, LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        this.messageInfo = messageInfo;
    }
    /**
     * Example: with an expired token, hasAuth(false) is true and hasAuth(true) is false. With no
     * token, both are false.
     */
    protected boolean hasAuth(boolean isCheckValid) {
        return accessToken != null && (!isCheckValid || accessToken.valid());
    }

    protected AccessToken getAccessToken() {
        return accessToken;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }
    protected void setAccessToken(AccessToken accessToken) {
        setAccessToken(accessToken, false);
    }

    /**
     * With isLogin true the token must be non-null, since afterAuth reads its user id.
     */
    protected void setAccessToken(AccessToken accessToken, boolean isLogin) {
        this.accessToken = accessToken;
        if (isLogin)
            afterAuth();
    }

    /**
     * Reuses the shared instance: loginInfo is replaced and the token cleared, while loginSession
     * and messageInfo stay from the previous use.
     */
    public static final UserAuth newInstance(LoginInfo loginInfo) {
        if(instance == null) {
            instance = new UserAuth(loginInfo);
        } else {
            instance.loginInfo = loginInfo;
            instance.accessToken = null;
        }
        return instance;
    }

    public static final UserAuth newInstance(MessageInfo messageInfo, LoginInfo loginInfo) {
        if(instance == null) {
            instance = new UserAuth(messageInfo, loginInfo);
        } else {
            instance.loginInfo = loginInfo;
            instance.messageInfo = messageInfo;
            instance.accessToken = null;
        }
        return instance;
    }
    
    protected void saveToLastCache() {
        cache.put("last", this);
    }

    /**
     * Overwrites the shared instance even with null, so a missing cache entry also forgets any
     * in-memory user.
     */
    protected static final UserAuth loadLastInstance() {
        instance = cache.get("last");
        return instance;
    }
    /**
     * Caching comes before notifying, so a listener that reloads the last instance sees the new
     * login.
     */
    private void afterAuth() {
        // 将用户名密码缓存
        saveToLastCache();
        // 改变登陆状态
        notifyUserLogin(accessToken.getUserId(), loginInfo);
    }
    public String sessionAuth(Context context, AppEntity appEntity) throws ConnectionException, DataException, CustomRequestException {
        // Logs in with the stored session and verify code, then uses the new token at once to
        // fetch the profile for the nickname.
        accessToken = LoginBusiness.executeLogin(context, loginSession, loginInfo.getVerifyCode(), loginInfo);

        UserExactInfo userInfo = UP91NetApiClient.getInstance().getUserByUserId(context, accessToken.getUserId(), accessToken.getToken());
        //将nickName作为loginInfo属性一并存储
        String nickName = userInfo.getNickName();
        //为登录回调更新loginInfo
        LoginInfo newLoginInfo= new LoginInfo(loginInfo.getUserName(), loginInfo.getPassword(), nickName, null, 0, null, appEntity);
        this.loginInfo = newLoginInfo;
        //开始登陆之后的操作
        afterAuth();

        return accessToken.getToken();
    }
    
    public String auth(Context context, AppEntity appEntity) throws ConnectionException, DataException, CustomRequestException {
    	LoginBusiness biz = new LoginBusiness(App.getApplication(), loginInfo);
        accessToken = biz.execute();
        afterAuth();

        return accessToken.getToken();
    }

    public String bindAndAuth(Context context, AppEntity appEntity) throws ConnectionException, DataException, CustomRequestException {
    	// Two steps: a session login yields a token, and that token is passed to the bind call.
    	// The token the bind call returns replaces the first one.
    	accessToken = LoginBusiness.executeLogin(context, loginSession, loginInfo.getVerifyCode(), loginInfo);
    	LoginBusiness biz = new LoginBusiness(App.getApplication(), loginInfo, accessToken.getToken());
        accessToken = biz.thirdOauthBindAndLoginExecute();
        //将nickName作为loginInfo属性一并存储
        UserExactInfo userInfo = UP91NetApiClient.getInstance().getUserByUserId(context, accessToken.getUserId(), accessToken.getToken());
        String nickName = userInfo.getNickName();
        //为登录回调更新loginInfo
        LoginInfo newLoginInfo= new LoginInfo(loginInfo.getUserName(), loginInfo.getPassword(), nickName,
                loginInfo.getThirdUserKey(), loginInfo.getThirdUserMapping(), loginInfo.getThirdUserAccessToken(), appEntity);
        this.loginInfo = newLoginInfo;
        //开始登陆之后的操作
        afterAuth();

        return accessToken.getToken();
    }
    
    public String thirdAuth(Context context, AppEntity appEntity) throws ConnectionException, DataException, CustomRequestException {
    	LoginBusiness biz = new LoginBusiness(App.getApplication(), loginInfo);
        accessToken = biz.thirdOauthLoginExecute();

        UserExactInfo userInfo = UP91NetApiClient.getInstance().getUserByUserId(context, accessToken.getUserId(), accessToken.getToken());
        String nickName = userInfo.getNickName();
        // A third-party login carries no username, so it is taken from the server profile; the
        // password stays as given.
        String userName = userInfo.getUserName();
        LoginInfo newLoginInfo= new LoginInfo(userName, loginInfo.getPassword(), nickName, loginInfo.getThirdUserKey(),
                loginInfo.getThirdUserMapping(), loginInfo.getThirdUserAccessToken(),appEntity);
        this.loginInfo = newLoginInfo;
        //开始登陆之后的操作
        // 将用户名密码缓存
        afterAuth();
        return accessToken.getToken();
    }
    
    public String oapAuth (Context context) throws ConnectionException, DataException, CustomRequestException {
        // messageInfo is only set by the two-argument newInstance or constructor, so oapAuth
        // expects that path.
        LoginBusiness biz = new LoginBusiness(App.getApplication(), this.loginInfo, this.messageInfo);
        accessToken = biz.OapLoginExecute();
        afterAuth();
         return accessToken.getToken();
    }
    
    /**
     * 用于程序下一次启动是使用
     */
    public String renewal(Context context, AppEntity appEntity)  throws ConnectionException, DataException, CustomRequestException {
        // 使用刷新token刷新含有用户信息的token
        UserService userService = new UserService(context, getAccessToken().getRefreshToken(), appEntity);
        // Requires an existing token, because its refresh token is exchanged for the new one;
        // initUp91Client checks this before calling.
        accessToken = userService.refreshUserToken();

        // 将用户名密码缓存
        afterAuth();
        this.setAccessToken(accessToken);

        return accessToken.getToken();
    }

    public void logout() {
        // The login info is kept and only marked logged out. The object is cached in that state,
        // so getLastLoginInfo can still return it.
        this.setAccessToken(null);
        this.getLoginInfo().setLogout();
        this.saveToLastCache();

        // 改变登陆状态
        notifyUserLogout();
    }

    /**
     * The contains check keeps each listener only once, and synchronized makes the check and the
     * add happen together.
     */
    public static synchronized void registerUserStateChangeListener(OnUserChangeStateListener listener) {
        if (!changeStateListeners.contains(listener))
            changeStateListeners.add(listener);
    }

    public static synchronized void cancelUserStateChangeListener(OnUserChangeStateListener listener) {
        if (changeStateListeners.contains(listener))
            changeStateListeners.remove(listener);
    }

    private static void notifyUserLogin(long userId, LoginInfo loginInfo) {
        for (OnUserChangeStateListener listener : changeStateListeners) {
            // Null entries are skipped rather than failing the notification.
            if (listener != null)
                listener.onUserLogin(userId, loginInfo);
        }
    }

    private static void notifyUserLogout() {
        for (OnUserChangeStateListener listener : changeStateListeners) {
            if (listener != null)
                listener.onUserLogout();
        }
    }
}
