/*
 * Acts as the single entry point for client and user authentication. A lazily created singleton
 * holds one AppAuth for the client token and an optional UserAuth for the logged-in user, restored
 * from cache when it is built. Registration and verify-image calls first obtain a client token
 * through getClientTokenWithRenew. Each login variant replaces mUserAuth through
 * UserAuth.newInstance, runs one IAuth flow, and drops the reference again when that flow throws
 * or yields null. The token getters prefer the user token and fall back to the client token.
 */
package com.nd.up91.biz.common;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.nd.up91.biz.LoginBusiness;
import com.nd.up91.biz.RegisterBusiness;
import com.nd.up91.biz.UserService;
import com.nd.up91.biz.data.dto.LoginInfo;
import com.nd.up91.biz.data.entity.AppEntity;
import com.nd.up91.biz.data.entity.UserEntity;
import com.nd.up91.biz.data.entity.VerifyImgEntity;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.biz.data.model.AccessToken;
import com.nd.up91.biz.data.model.UserExactInfo;
import com.nd.up91.biz.login.LoginSession;
import com.nd.up91.biz.login.MessageInfo;
import com.nd.up91.core.base.App;

/**
 * access统一入口 （单例）
 *
 *
 */
public class UP91NetApiClient {
    // 应用级别认证
    private AppAuth mAppAuth;
    // 用户级别认证（如果为null，则表示没有用户登陆，参考如何获取accessToken）
    private UserAuth mUserAuth;

    /**
     * Returns the raw field, which is null when no user is logged in or after logout.
     */
    public UserAuth getmUserAuth() {
        return mUserAuth;
    }

    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly constructed client.
     */
    private static volatile UP91NetApiClient apiClient;

    private UP91NetApiClient() {
        this.mAppAuth = new AppAuth();
        this.mUserAuth = UserAuth.loadLastInstance();
    }

    /**
     * The unsynchronised null check keeps the common path lock-free. The second check inside the
     * lock stops two threads that both saw null from building two clients.
     */
    public static UP91NetApiClient getInstance() {
        if (apiClient == null)
            synchronized (UP91NetApiClient.class) {
                if (apiClient == null) {
                    apiClient = new UP91NetApiClient();
                }
            }

        return apiClient;
    }

    /**
     * 初始化客户端
     * @param entity
     */
    public static void initUp91Client(AppEntity entity) throws ConnectionException, CustomRequestException, DataException {
        // Authenticates the app only when no valid client token is cached, then renews the user
        // token when one exists but has expired. Example: a cached user token past its expiry
        // makes isUserLogin(true) false while getAccessToken() is non-null, so renewal spends its
        // refresh token. With no saved user, nothing happens.
        UP91NetApiClient client = UP91NetApiClient.getInstance();
        Context context = App.getApplication();
        // 应用级别认证(如果没有有效的token，则进行认证)
        if (!client.mAppAuth.hasAuth()) {
            client.mAppAuth.auth(context, entity);
        }
        // 用户级别认证(如果没有有效的token并且有refresh token，则进行刷新)
        if (!client.isUserLogin(true) && client.mUserAuth != null && client.mUserAuth.getAccessToken() != null) {
            client.mUserAuth.renewal(context, entity);
        }
    }

    /**
     * 用户是否登录
     * @return true/false
     */
    public boolean isUserLogin() {
        return isUserLogin(false);
    }

    /**
     * 用户是否登录
     * @param isCheckValid 是否检测成功登录后的token是否过期（用于自动登录）
     * @return true/false
     */
    public boolean isUserLogin(boolean isCheckValid) {
        // With isCheckValid false only the presence of a token counts, so an expired token still
        // reports logged in. With true, valid() must also pass.
        return mUserAuth != null && mUserAuth.getAccessToken() != null && mUserAuth.hasAuth(isCheckValid);
    }

    /**
     * 根据用户ID，获取用户详细信息
     * @param context
     * @param userId
     * @param userToken
     * @return
     * @throws BizException
     */
    public UserExactInfo getUserByUserId(Context context, Long userId, String userToken) throws BizException {
        UserService userService = new UserService(context, userId, userToken);
        return userService.getUserByUserId();
    }

    /**
     * 获取上一次登录的信息
     * @return LoginInfo
     */
    public LoginInfo getLastLoginInfo() {
        // After logout mUserAuth is null, but UserAuth.logout saved the object under the
        // last-login cache key. Reloading here can therefore still return the previous LoginInfo.
        if (mUserAuth == null)
            mUserAuth = UserAuth.loadLastInstance();
        return mUserAuth == null ? null : mUserAuth.getLoginInfo();
    }

    /**
     * 获取受保护资源访问令牌 OAuth2 Client Token
     * @return client token，没有时为null
     */
    public String getClientToken() {
        return mAppAuth.getAccessTokenString();
    }

    /**
     * 获取受保护资源访问令牌
     * @return user token，没有时为null
     */
    public String getUserToken() {
        // Returns null both when nobody is logged in and when the UserAuth holds no token, for
        // example right after newInstance cleared it.
        AccessToken accessToken = mUserAuth == null ? null : mUserAuth.getAccessToken();
        return accessToken == null ? null : accessToken.getToken();
    }

    public String getUserRefreshToken() {
        AccessToken accessToken = mUserAuth == null ? null : mUserAuth.getAccessToken();
        // This is the refresh token that UserAuth.renewal exchanges for a new user token.
        return accessToken == null ? null : accessToken.getRefreshToken();
    }

    /**
     * 获取受保护资源访问令牌 OAuth2 Access Token
     * @return 如果有用户登录的话，则返回用户令牌，否则返回应用令牌
     */
    @Deprecated
    public String getAccessToken() {
        // A UserAuth without a token counts as no user, so the client token is used. Neither token
        // is checked for expiry.
        AccessToken accessToken = (mUserAuth == null || mUserAuth.getAccessToken() == null) ? mAppAuth.getAccessToken() : mUserAuth.getAccessToken();
        return accessToken == null ? null : accessToken.getToken();
    }
    
    /**
     * 获取受保护资源访问令牌 OAuth2 Access Token
     * @return 如果有用户登录的话，则返回用户令牌，否则返回应用令牌
     */
    public String getAccessToken(AppEntity entity) throws ConnectionException, CustomRequestException, DataException {
        // Same choice as the deprecated overload, but when neither token exists it authenticates
        // the app over the network and returns the new client token.
        AccessToken accessToken = (mUserAuth == null || mUserAuth.getAccessToken() == null) ? mAppAuth.getAccessToken() : mUserAuth.getAccessToken();
        return accessToken == null ? authClient(App.getApplication(), entity)
        		: accessToken.getToken();
    }

    /**
     * 获取用户ID
     * @return
     */
    public long getUserId() {
        // Uses the non-validating check, so an expired but present user token still yields its
        // user id. A result of 0 means no user.
        return isUserLogin() ? mUserAuth.getAccessToken().getUserId() : 0;
    }
    
    /**
     * 获取应用令牌、如果没有会自动请求服务器认证
     * @return client token
     * @throws DataException 
     */
    public String getClientTokenWithRenew(AppEntity appEntity) throws ConnectionException, CustomRequestException, DataException {
    	 //如果没有token就自动认证获取Token
        String token =  getClientToken();
        // Only a missing token triggers authentication; an expired cached client token is returned
        // as it is.
        if (token == null) {
        	token = authClient(App.getApplication(), appEntity);
        }
        return token;
    }
    
    /**
     * 应用级别认证，注意使用场景，如果做用户登录注册，请使用login或registerAndLogin接口
     * @return client token
     * @throws ConnectionException
     * @throws DataException 
     */
    public String authClient(Context context, AppEntity appEntity) throws ConnectionException, CustomRequestException, DataException {
        // Always makes a network request and replaces the cached client token, even when a valid
        // one exists.
        return mAppAuth.auth(context, appEntity);
    }

    /**
     * 	获取验证码图片信息
     * @param context
     * @return VerifyImgEntity
     * @throws ConnectionException
     */
    public VerifyImgEntity getVerifyCodeBase64Str(Context context, AppEntity appEntity, String sessionId) throws ConnectionException, CustomRequestException, DataException  {
        // The client token is obtained first, possibly through a network call, and passed with the
        // session id to RegisterBusiness.
        return RegisterBusiness.getVerifyImgEntity(context, getClientTokenWithRenew(appEntity), sessionId);
    }

    /**
     * 注册成功会返回UserEntity对象
     *
     * @param context
     * @param appEntity
     * @param userInfo 用户的相关字段
     * @return UserEntity
     * @throws ConnectionException
     */
    public UserEntity register(Context context, AppEntity appEntity, UserExactInfo userInfo) throws CustomRequestException, ConnectionException, DataException  {
        return RegisterBusiness.register(context, getClientTokenWithRenew(appEntity), userInfo);
    }

    /**
     * 注册并登录
     *
     * @param context
     * @param appEntity
     * @param userInfo
     * @return user token
     * @throws ConnectionException
     */
    public String registerAndLogin(Context context, AppEntity appEntity, UserExactInfo userInfo) throws CustomRequestException, ConnectionException, DataException  {
        // Registration runs under the client token. afterRegisterHandle then installs the returned
        // user token, so getUserToken reads it back from mUserAuth rather than from at.
        AccessToken at = RegisterBusiness.registerAndLog(context, getClientTokenWithRenew(appEntity), userInfo);
        //注册登录之后再获取用户详细信息和设置UserAuth对象
        afterRegisterHandle(context, at, userInfo, appEntity);
        return getUserToken();
    }

    /**
     * 注册登录之后再获取用户详细信息和设置UserAuth对象
     * @param context
     * @param at
     * @param userInfo
     * @throws BizException
     */
    public void afterRegisterHandle(Context context, AccessToken at, UserExactInfo userInfo, AppEntity appEntity) throws BizException  {
        // The new token is used at once to fetch the profile, and its nickname is written into the
        // caller's userInfo before the LoginInfo is built from it.
        UserExactInfo userInfo1 = UP91NetApiClient.getInstance().getUserByUserId(context, at.getUserId(), at.getToken());
        String nickName = userInfo1.getNickName();
        userInfo.setNickName(nickName);
        // The null, 0, null arguments leave the third-party fields empty, matching a plain
        // username login.
        LoginInfo loginInfo = new LoginInfo(userInfo.getUserName(), userInfo.getPassWord(), userInfo.getNickName(), null, 0, null, appEntity);
        // newInstance clears any token on the shared UserAuth, so the token must be set
        // afterwards. Passing true runs afterAuth, which caches the object and notifies login
        // listeners.
        mUserAuth = UserAuth.newInstance(loginInfo);
        mUserAuth.setAccessToken(at, true);
    }

    //第三方用户登录注册之后再获取用户详细信息和设置UserAuth对象
    public void afterThirdRegisterBindAndLoginHandle(Context context, AccessToken at, UserExactInfo userInfo, AppEntity appEntity) throws BizException  {
        UserExactInfo userInfo1 = UP91NetApiClient.getInstance().getUserByUserId(context, at.getUserId(), at.getToken());
        String nickName = userInfo1.getNickName();
        userInfo.setNickName(nickName);
        // Unlike afterRegisterHandle, this keeps the third-party key, mapping and token from
        // userInfo, so the cached LoginInfo records the bound account.
        LoginInfo loginInfo = new LoginInfo(userInfo.getUserName(), userInfo.getPassWord(),
                userInfo.getNickName(), userInfo.getUserKey(), userInfo.getUserMapping(),
                userInfo.getThirdUserAccessToken(),appEntity);
        mUserAuth = UserAuth.newInstance(loginInfo);
        mUserAuth.setAccessToken(at, true);
    }
    /**
     * 第三方登录账号，未注册过的用户可直接绑定注册后登录
     * @param context
     * @param appEntity
     * @param userInfo
     * @return token
     * @throws CustomRequestException
     * @throws ConnectionException
     * @throws DataException
     */
    public String thirdOauthRegisterBindAndLogin(Context context, AppEntity appEntity, UserExactInfo userInfo) throws CustomRequestException, ConnectionException, DataException  {
        // Same sequence as registerAndLogin, with the third-party fields carried into the stored
        // login info.
        AccessToken at = RegisterBusiness.thirdOauthRegisterBindAndLogin(context, getClientTokenWithRenew(appEntity), userInfo);
        //注册登录之后再获取用户详细信息和设置UserAuth对象
        afterThirdRegisterBindAndLoginHandle(context, at, userInfo, appEntity);
        return getUserToken();
    }

    /**
     * 使用userName、password和验证码登录
     *
     * @param context
     * @param userName
     * @param password
     * @return token
     */
    public String login(Context context, String userName, String password, String verifyCode, LoginSession loginSession, AppEntity appEntity) throws CustomRequestException, ConnectionException, DataException  {
        // newInstance reuses the single shared UserAuth, clearing its token but keeping its other
        // state. The session must therefore be set explicitly before sessionAuth runs.
        LoginInfo loginInfo = new LoginInfo(userName, password, verifyCode, appEntity);
        mUserAuth = UserAuth.newInstance(loginInfo);
        mUserAuth.setLoginSession(loginSession);
        String token;
        // On any exception the reference is dropped and the exception is rethrown unchanged.
        // UserAuth's static instance still holds the object.
        try {
            token = mUserAuth.sessionAuth(context, appEntity);
        } catch (Throwable e) {
            // 登录失败，将mUserAuth置为null
            mUserAuth = null;
            throw e;
        }
        // A null token is treated like a failure, so isUserLogin stays false.
        if (token == null)
            mUserAuth = null;
        return token;
    }

    /**
     * 使用userName和password登录
     * @param context
     * @param userName
     * @param password
     * @return token
     * @throws CustomRequestException
     * @throws ConnectionException
     * @throws DataException
     */
    public String login(Context context, String userName, String password, AppEntity appEntity) throws CustomRequestException, ConnectionException, DataException {
        // Same failure handling as the verify-code login, but UserAuth.auth does not read a login
        // session.
        LoginInfo loginInfo = new LoginInfo(userName, password, appEntity);
        mUserAuth = UserAuth.newInstance(loginInfo);
        String token;
        try {
            token = mUserAuth.auth(context, appEntity);
        } catch (Throwable e) {
            // 登录失败，将mUserAuth置为null
            mUserAuth = null;
            throw e;
        }
        if (token == null)
            mUserAuth = null;
        return token;
    }

    /**
     *  获取并初始化登录页面的登录框
     * @param context
     * @return LoginSession
     * @throws ConnectionException
     */
    public LoginSession  getLoginInitVerifyCodeBase64Str(Context context) throws ConnectionException, CustomRequestException, DataException  {
        // Only delegates to fetchLoginSession. The LoginSession it returns is later passed to the
        // verify-code login.
        return fetchLoginSession(context);
    }

    /**
     * 获取登录验证码
     * @param context
     * @param loginSession
     * @return LoginSession
     * @throws ConnectionException
     */
    public LoginSession getLoginVerifyCodeBase64Str(Context context, LoginSession loginSession) throws ConnectionException, CustomRequestException, DataException {
        return  fetchValidateCode(context, loginSession);
    }

    /**
     * 获取并初始化登录所用实体的数据
     * @param context
     * @return LoginSession
     * @throws CustomRequestException
     * @throws ConnectionException
     * @throws DataException
     */
    public LoginSession fetchLoginSession(Context context) throws CustomRequestException, ConnectionException, DataException  {
        return  LoginBusiness.executeInit(context);
    }

    /**
     * 检验验证码是够正确
     * @param context
     * @param loginSession
     * @return LoginSession
     * @throws ConnectionException
     * @throws BizException
     */
    public LoginSession fetchValidateCode(Context context, LoginSession loginSession) throws ConnectionException, BizException  {
        return  LoginBusiness.executeValidate(context, loginSession);
    }

    /**
     *
     * 通过用户名 密码 和 验证码 登录并绑定第三方账号
     *
     * @param context 初始化对象的参数
     * @param userName
     * @param password
     * @param verifyCode
     * @param loginSession
     * @param thirdUserKey
     * @param thirdUserMapping
     * @param thirdaAccessToken
     * @return token
     * @throws ConnectionException
     */
    public String thirdOauthBindAndLogin(Context context, String userName, String password,
                                               String verifyCode, LoginSession loginSession,
                                               String thirdUserKey, int thirdUserMapping,
                                               String thirdaAccessToken, AppEntity appEntity) throws CustomRequestException, ConnectionException, DataException  {

        LoginInfo loginInfo = new LoginInfo(userName, password, thirdUserKey, thirdUserMapping, thirdaAccessToken, appEntity);
        // This LoginInfo constructor has no verify-code parameter, so the code is set afterwards;
        // bindAndAuth reads it when logging in through the session.
        loginInfo.setVerifyCode(verifyCode);
        mUserAuth = UserAuth.newInstance(loginInfo);
        mUserAuth.setLoginSession(loginSession);
        String token;
        try {
            token = mUserAuth.bindAndAuth(context, appEntity);
        } catch (Throwable e) {
            // 登录失败，将mUserAuth置为null
            mUserAuth = null;
            throw e;
        }
        if (token == null)
            mUserAuth = null;
        return token;
    }

    /**
     * 第三方登录
     * 获取access_token
     * @param userKey
     * @param userMapping
     * @param accessToken
     * @param appEntity
     * @return access_token
     * @throws CustomRequestException
     * @throws ConnectionException
     * @throws DataException
     */
    public String thirdOauthLogin(Context context, String userKey, int userMapping, String accessToken, AppEntity appEntity) throws CustomRequestException, ConnectionException, DataException  {
        // No username or password is given here; UserAuth.thirdAuth later fills in the username
        // from the server profile.
        LoginInfo loginInfo = new LoginInfo(userKey, userMapping, accessToken, appEntity);
        mUserAuth = UserAuth.newInstance(loginInfo);
        String token;
        try {
            token = mUserAuth.thirdAuth(context, appEntity);
        } catch (Throwable e) {
            // 登录失败，将mUserAuth置为null
            mUserAuth = null;
            throw e;
        }
        if (token == null)
            mUserAuth = null;
        return token;
    }
    
    /***
     * oap登录
     * @param loginInfo
     * @param messageInfo
     * @return token
     * @throws CustomRequestException
     * @throws ConnectionException
     * @throws DataException
     */
    public String oapLogin(Context context, LoginInfo loginInfo, MessageInfo messageInfo) throws CustomRequestException, ConnectionException, DataException {
        // The MessageInfo overload keeps both objects on the shared UserAuth, where oapAuth passes
        // them to LoginBusiness.
        mUserAuth = UserAuth.newInstance(messageInfo, loginInfo);
        String token;
        try {
            token = mUserAuth.oapAuth(context);
        } catch (Throwable e) {
            // 登录失败，将mUserAuth置为null
            mUserAuth = null;
            throw e;
        }
        if (token == null)
            mUserAuth = null;
        return token;
    }

    /**
     * 退出登录
     */
    public void logout() {
        // 1. 清除用户认证信息
        if (mUserAuth != null)
            mUserAuth.logout();
        // 2. 删除对象，如果还有用户登陆将新建
        mUserAuth = null;
    }

    /**
     * <b>----以下为辅助方法---- </b>
     */

    /**
     * 注册用户状态监听
     * @param listener
     */
    public void registerUserStateChangeListener(OnUserChangeStateListener listener) {
        // Listeners are kept in a static list inside UserAuth, so they survive mUserAuth being
        // replaced or set to null.
        UserAuth.registerUserStateChangeListener(listener);
    }
    /**
     * 取消用户状态监听
     * @param listener
     */
    public void cancelUserStateChangeListener(OnUserChangeStateListener listener) {
        UserAuth.cancelUserStateChangeListener(listener);
    }

    /**
     * 获取用户认证信息
     * @return Auth
     */
    public IAuth getUserAuth() {
        // May be null; getCurrAuth always returns a non-null IAuth.
        return mUserAuth;
    }

    /**
     * 获取当前认证信息，如果用户登陆则返回用户认证信息，否则返回应用认证信息
     * @return Auth
     */
    public IAuth getCurrAuth() {
        // 用户级别认证（如果为null，则表示没有用户登陆）
        return isUserLogin() ? mUserAuth : mAppAuth;
    }
}
