package com.nd.hy.up91.sdk.provider;

import android.content.Context;
import android.text.TextUtils;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.nd.hy.up91.sdk.LoginBusiness;
import com.nd.hy.up91.sdk.base.UserRecord;
import com.nd.hy.up91.sdk.config.Up91Config;
import com.nd.up91.biz.data.entity.AppEntity;
import com.nd.up91.biz.data.entity.UserEntity;
import com.nd.up91.biz.data.entity.VerifyImgEntity;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.model.LoginInfo;
import com.nd.hy.up91.sdk.model.LoginSession;
import com.nd.up91.biz.data.model.UserExactInfo;
import com.nd.hy.up91.sdk.services.HyService;

/**
 * Function: 91U-UP sdk 中对外提供的接口合集<br>
 */
public enum UP91Provider
{

    INSTANCE;


    /**
     * 登录初始化操作,一次性操作,后续操作都可以沿用返回的 LoginSession
     * 
     * @param context 上下文
     * @return LoginSession 登录过程中的一些信息
     * @throws ConnectionException 服务异常
     * @throws BizException 业务异常
     */
    public LoginSession initSession(Context context) throws ConnectionException, BizException {
        return LoginBusiness.init(context);
    }

    /**
     * 重新获得验证码
     * 
     * @param context 上下文
     * @param session 登录过程中的一些信息
     * @return {@link LoginSession}
     * @throws ConnectionException 服务异常
     * @throws BizException 业务异常
     */
    public LoginSession refreshVerifyCode(Context context, LoginSession session)
            throws ConnectionException, BizException {
        return LoginBusiness.refreshValidate(context, session);
    }

    /**
     * 登录 API
     * 
     * @param context 上下文
     * @param username 用户名
     * @param password 密码
     * @param verifyCode 验证码
     * @param session {@link LoginSession}
     * @return {@link AccessToken}
     * @throws ConnectionException 服务异常
     * @throws BizException 业务异常
     */
    public AccessToken login(Context context, String username, String password, String verifyCode,
                             LoginSession session) throws ConnectionException, BizException {
        AccessToken token;
        // 登录的时候需封装的登录实体，包括 appId（应用id）、plateCode（平台编码）、appclient（发起端）
        AppEntity appEntity = new AppEntity(Up91Config.APP_ID, Up91Config.APP_CLIENT, Up91Config.PLAT_CODE);
        LoginInfo loginInfo;
        if (TextUtils.isEmpty(verifyCode)) {
            loginInfo = new LoginInfo(username, password, appEntity);
        }
        else {
            loginInfo = new LoginInfo(username, password, verifyCode, appEntity);
        }
        token = LoginBusiness.executeLogin(context, session, loginInfo);
        if (token != null) {
            UserExactInfo exactInfo = new UserExactInfo();
            exactInfo.setUserName(loginInfo.getUserName());
            exactInfo.setPassWord(loginInfo.getPassword());
            saveCache(token, exactInfo);
        }
        return token;

    }

    /**
     * 刷新 AccessToken
     * 
     * @param context 上下文
     * @param refreshToken 刷新 token
     * @return {@link AccessToken}
     * @throws BizException 业务异常
     * @throws ConnectionException 服务异常
     */
    public AccessToken refreshAccessToken(Context context, String refreshToken)
            throws BizException, ConnectionException {
        return LoginBusiness.refreshToken(context, refreshToken);
    }

    /**
     * 获取client的认证token
     * 
     * @return String Client 认证 token
     */
    public String clientAuth() {
        try {
            return requireClientAuth();
        }
        catch (BizException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取 client 认证 token，认证失败时抛出业务异常
    private String requireClientAuth() throws BizException {
        String accessToken = UserRecord.LAST.getClientAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            AccessToken mAccessToken = HyService.clientAuth();
            UserRecord.LAST.saveClientAuth(mAccessToken);
            accessToken = mAccessToken.getToken();
        }
        return accessToken;
    }

    /**
     * 获取注册所需的验证码信息
     * 
     * @param context 上下文
     * @param loginSessionId sessionId
     * @return {@link VerifyImgEntity}
     * @throws ConnectionException 服务异常
     * @throws CustomRequestException 接口异常
     * @throws DataException 数据异常
     */
    public VerifyImgEntity getRegisterVerifyEntity(Context context, String loginSessionId)
            throws CustomRequestException, ConnectionException, DataException {
        return HyService.getVerifyImgEntity(requireClientAuth(), loginSessionId);
    }

    /**
     * 注册接口
     * 
     * @param context 上下文
     * @param username 用户名
     * @param password 密码
     * @param nick nick
     * @param verifyCode 验证码
     * @param loginSessionId session ID
     * @return {@link UserEntity}
     * @throws ConnectionException 服务异常
     * @throws CustomRequestException 接口异常
     * @throws DataException 数据异常
     */
    public UserEntity register(Context context, String username, String password, String nick,
                               String verifyCode, String loginSessionId)
            throws CustomRequestException, ConnectionException, DataException {
        UserExactInfo userExactInfo = new UserExactInfo();
        userExactInfo.setUserName(username);
        userExactInfo.setPassWord(password);
        userExactInfo.setNickName(nick);
        userExactInfo.setVerifyCode(verifyCode);
        userExactInfo.setSessionId(loginSessionId);
        userExactInfo.setPlatCode(Long.parseLong(Up91Config.PLAT_CODE));
        return HyService.register(requireClientAuth(), userExactInfo);
    }

    /**
     * 注册并登录
     * 
     * @param context 上下文
     * @param username 用户名
     * @param password 密码
     * @param nick nick
     * @param verifyCode 验证码
     * @param loginSessionId session ID
     * @return String 返回当前登录用户的 accessToken
     * @throws ConnectionException 服务异常
     * @throws CustomRequestException 接口异常
     * @throws DataException 数据异常
     */
    public String registerAndLogin(Context context, String username, String password, String nick,
                                   String verifyCode, String loginSessionId)
            throws CustomRequestException, ConnectionException, DataException {
        UserExactInfo userExactInfo = new UserExactInfo();
        userExactInfo.setUserName(username);
        userExactInfo.setPassWord(password);
        userExactInfo.setNickName(nick);
        userExactInfo.setVerifyCode(verifyCode);
        userExactInfo.setSessionId(loginSessionId);
        userExactInfo.setPlatCode(Long.parseLong(Up91Config.PLAT_CODE));
        AccessToken token = HyService.registerAndLogin(requireClientAuth(), userExactInfo);
        saveCache(token, userExactInfo);
        return token.getToken();
    }

    /**
     * 获取用户资料
     * 
     * @param userId 用户 ID
     * @param accessToken 当然登录用户 AccessToken
     * @return {@link UserEntity}
     * @throws BizException 业务异常
     */
    public UserEntity getUserById(long userId, String accessToken) throws BizException {
        return HyService.getUser(userId, accessToken);
    }


    // 保存信息
    private void saveCache(AccessToken token, UserExactInfo exactInfo) throws BizException {
        UserEntity userEntity = getUserById(token.getUserId(), token.getToken());
        if (userEntity != null) {
            // 登陆成功后，则进行信息保存
            AppEntity appEntity = new AppEntity(Up91Config.APP_ID, Up91Config.APP_CLIENT,
                    Up91Config.PLAT_CODE);
            LoginInfo loginInfo = new LoginInfo(exactInfo.getUserName(), exactInfo.getPassWord(),
                    appEntity);
            loginInfo.setNickName(userEntity.getNickName());
            UserRecord.LAST.save(loginInfo, token);
        }
    }


    // 第三方登录功能
    /**
     * 第三方登录授权 - 注册绑定登录
     * 
     * @param context 上下文
     * @param username 用户名
     * @param password 密码
     * @param nick nick
     * @param verifyCode 验证码
     * @param loginSessionId sessionId
     * @param userkey userKey
     * @param usermapping userMapping
     * @return String 当前登录用户的 AccessToken
     * @throws ConnectionException 服务异常
     * @throws CustomRequestException 接口异常
     * @throws DataException 数据异常
     */
    public String thirdAuthRegisterBindAndLogin(Context context, String username, String password,
                                                String nick, String verifyCode,
                                                String loginSessionId, String userkey,
                                                int usermapping)
            throws CustomRequestException, ConnectionException, DataException {
        UserExactInfo userExactInfo = new UserExactInfo();
        userExactInfo.setUserName(username);
        userExactInfo.setPassWord(password);
        userExactInfo.setNickName(nick);
        userExactInfo.setVerifyCode(verifyCode);
        userExactInfo.setSessionId(loginSessionId);
        userExactInfo.setUserKey(userkey);
        userExactInfo.setUserMapping(usermapping);
        userExactInfo.setPlatCode(Long.parseLong(Up91Config.PLAT_CODE));
        AccessToken token = HyService.thirdRegisterBindAndLogin(requireClientAuth(), userExactInfo);

        if (token != null) {
            saveCache(token, userExactInfo);
            return token.getToken();
        }
        return null;
    }

    /**
     * 第三方 OAuth 登录接口
     * 
     * @param loginInfo loginInfo
     * @return {@link AccessToken}
     * @throws BizException 业务异常
     */
    public AccessToken thirdOauthLogin(LoginInfo loginInfo) throws BizException {
        AccessToken token = HyService.thirdLogin(loginInfo.getThirdUserAccessToken(),
                loginInfo.getThirdUserMapping());
        if (token != null) {
            UserExactInfo exactInfo = new UserExactInfo();
            exactInfo.setUserName(loginInfo.getUserName());
            exactInfo.setPassWord(loginInfo.getPassword());
            saveCache(token, exactInfo);
        }
        return token;
    }

    /**
     * 第三方授权 - 绑定登录
     * 
     * @param context 上下文
     * @param loginInfo {@link LoginInfo}
     * @param session {@link LoginSession}
     * @return {@link AccessToken}
     * @throws BizException 业务异常
     * @throws ConnectionException 服务异常
     */
    public AccessToken thirdAuthBindAndLogin(Context context, LoginInfo loginInfo,
                                             LoginSession session)
            throws BizException, ConnectionException {
        // 1.先执行登陆
        AccessToken accessToken = login(context, loginInfo.getUserName(),
                loginInfo.getPassword(), loginInfo.getVerifyCode(), session);

        // 2.然后执行绑定
        HyService.thirdBindAuthAndBind(loginInfo.getThirdUserKey(), loginInfo.getThirdUserMapping(),
                loginInfo.getUserName(), accessToken.getToken());

        // 3.再次执行第三方登录
        accessToken = HyService.thirdLogin(loginInfo.getThirdUserAccessToken(),
                loginInfo.getThirdUserMapping());
        if (accessToken != null) {
            UserExactInfo exactInfo = new UserExactInfo();
            exactInfo.setUserName(loginInfo.getUserName());
            exactInfo.setPassWord(loginInfo.getPassword());
            saveCache(accessToken, exactInfo);
        }

        return accessToken;

    }


    // OAP Login
    /**
     * OAP 第三方登录接口, 单点登录
     * 
     * @param loginInfo {@link LoginInfo}
     * @param session {@link LoginSession}
     * @return {@link AccessToken}
     * @throws ConnectionException 服务异常
     * @throws BizException 业务异常
     */
    public AccessToken oapLogin(LoginInfo loginInfo, LoginSession session)
            throws ConnectionException, BizException {
        AccessToken token = LoginBusiness.OapLoginExecute(session, loginInfo);

        if (token != null) {
            UserExactInfo exactInfo = new UserExactInfo();
            exactInfo.setUserName(loginInfo.getUserName());
            exactInfo.setPassWord(loginInfo.getPassword());
            saveCache(token, exactInfo);
        }
        return token;
    }


    /**
     * 登出
     */
    public void logout() {
        UserRecord.LAST.logout();
    }
}
