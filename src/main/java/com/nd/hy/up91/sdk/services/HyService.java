/*
 * Wraps the remote calls for password and third-party login, account binding, token refresh, user
 * lookup, client credentials, verification images and registration. Each public method gets a
 * Protocol from HyApiService, calls one endpoint, and calls throwExceptionIfError on the returned
 * BaseEntry before returning its data, so a server-side failure reaches the caller as a
 * BizException. Only login and clientAuth use the authorization Protocol; all the others use the
 * general one. Several calls also send fixed grant-type strings, values from Up91Config, and the
 * device's first non-loopback IP address taken from ConnectUtils.
 */
package com.nd.hy.up91.sdk.services;

import android.text.TextUtils;

import com.nd.hy.android.commons.util.code.MD5;
import com.nd.hy.up91.sdk.config.Up91Config;
import com.nd.up91.biz.data.entity.UserEntity;
import com.nd.up91.biz.data.entity.VerifyImgEntity;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.model.BaseEntry;
import com.nd.up91.biz.login.MessageInfo;
import com.nd.up91.biz.data.model.TokenType;
import com.nd.up91.biz.data.model.UserExactInfo;
import com.nd.up91.biz.common.ConnectUtils;

import java.io.UnsupportedEncodingException;

public class HyService extends HyApiService {

    public static AccessToken thirdBindAuthAndBind(String key, int mapping, String userName, String password) throws BizException {
        BaseEntry<AccessToken> entry;
        entry = getApi().thirdAuthAndBind(key, mapping, userName, password);
        // Any error carried by the entry is thrown here, before the data is read.
        entry.throwExceptionIfError();
        return entry.getData();
    }



    /**
     * 第三方登录
     *
     * @param thirdAccessToken
     * @param mapping
     * @return
     */
    public static AccessToken thirdLogin(String thirdAccessToken, int mapping) throws BizException {
        // The app id is narrowed to short for this endpoint. The trailing IP address is null when
        // ConnectUtils finds no non-loopback address.
        BaseEntry<AccessToken> entry = getApi().thirdLogin("third_token", "password", (short) Up91Config.APP_ID, Up91Config.APP_CLIENT, thirdAccessToken, mapping, Up91Config.PLAT_CODE, ConnectUtils.getLocalIPAddress());
        entry.throwExceptionIfError();
        return  entry.getData();
    }



    /**
     * 登录
     * @param userName
     * @param password ( 注意： 如为DSM单点登陆，参数不需要进行md5加密；否则需要md5加密)
     * @return
     */
    public static AccessToken login(String userName, String password, MessageInfo messageInfo, boolean isFormDSM) throws BizException {
        BaseEntry<AccessToken> entry = null;
        try {
            // A DSM single sign-on password is sent exactly as given. Any other password is salted
            // and hashed first, which is the only step that can throw
            // UnsupportedEncodingException.
            String nwPassword = isFormDSM ? password : md5ByUserCenter(password);
            // messageInfo must not be null, because its user id and cookie fields are read
            // directly to build the request.
            entry = getAuthorizationApi().login("password", "passport91", messageInfo.getUserId(), userName, nwPassword, messageInfo.getCookieOrderNumberMaster(), messageInfo.getCookieOrderNumberSlave(), messageInfo.getCookieCheckCode(), messageInfo.getKeyCookieSiteFlag(), Up91Config.PLAT_CODE);
            entry.throwExceptionIfError();
            return entry.getData();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 刷新UserToken
     * @param refreshToken
     * @return
     */
    public static AccessToken refreshUserToken(String refreshToken) throws BizException {
        // The refresh_token grant sends only the refresh token and the app identifiers; it sends
        // no user credentials.
        BaseEntry<AccessToken> entry = getApi().refreshUserToken("refresh_token", refreshToken, Up91Config.APP_ID, Up91Config.APP_CLIENT);
        entry.throwExceptionIfError();
        return entry.getData();
    }

    /**
     * 用户验证
     * @param userId
     * @param userToken
     * @return
     */
    public static UserEntity getUser(long userId, String userToken) throws BizException {
        BaseEntry<UserEntity> entry =  getApi().getUser(userId,userToken);
        entry.throwExceptionIfError();
        return  entry.getData();
    }

    /**
     * 获取clientToken
     * @return client_token
     */
    public static AccessToken clientAuth() throws BizException {
        BaseEntry<AccessToken> baseEntry  = getAuthorizationApi().clientAuth("client_credentials");
        baseEntry.throwExceptionIfError();
        AccessToken data = baseEntry.getData();
        // Only a non-null token is marked CLIENT_TOKEN; a null data value is returned unchanged.
        if (data != null) {
            data.setType(TokenType.CLIENT_TOKEN);
        }
        return data;
    }

    /**
     * Appends a fixed salt to the input, encodes the combined text as GBK bytes, and returns the
     * MD5 digest of those bytes from MD5.toMd5.
     */
    private static String md5ByUserCenter(String originStr) throws UnsupportedEncodingException {
        // 自定义的加密盐
        String key = "，。fdjf,jkgfkl";
        // The charset matters here: the same text encoded another way gives different bytes and
        // therefore a different digest.
        byte[] buff = (originStr + key).getBytes("GBK");
        return MD5.toMd5(buff);
    }

    public static VerifyImgEntity getVerifyImgEntity(String clientToken, String sessionId) throws BizException {
        BaseEntry<VerifyImgEntity> baseEntry;
        // A null or empty sessionId selects the one-argument overload. Otherwise the session id is
        // passed along with the client token.
        if (TextUtils.isEmpty(sessionId)) {
            baseEntry = getApi().getVerifyImageEntity(clientToken);
        } else {
            baseEntry = getApi().getVerifyImageEntity(clientToken, sessionId);
        }
        baseEntry.throwExceptionIfError();
        return baseEntry.getData();
    }

    public static UserEntity register(String clientToken, UserExactInfo userExactInfo) throws BizException {
        // Registers only and returns the new UserEntity; no token comes back from this call.
        BaseEntry<UserEntity> baseEntry = getApi().register(clientToken, userExactInfo.getUserName(), userExactInfo.getPassWord(), userExactInfo.getNickName(), userExactInfo.getSessionId(), userExactInfo.getVerifyCode(), userExactInfo.getPlatCode());
        baseEntry.throwExceptionIfError();
        return baseEntry.getData();
    }

    public static AccessToken registerAndLogin(String clientToken, UserExactInfo userExactInfo) throws BizException {
        // Works like register, but also sends the local IP address and returns an AccessToken for
        // the new account.
        BaseEntry<AccessToken> baseEntry = getApi().registerAndLogin(clientToken, userExactInfo.getUserName(), userExactInfo.getPassWord(), userExactInfo.getNickName(), userExactInfo.getSessionId(), userExactInfo.getVerifyCode(), userExactInfo.getPlatCode(), ConnectUtils.getLocalIPAddress());
        baseEntry.throwExceptionIfError();
        return baseEntry.getData();
    }

    public static  AccessToken thirdRegisterBindAndLogin(String clientToken, UserExactInfo userExactInfo) throws BizException {
        // Adds the third-party user key and mapping taken from userExactInfo, so the new account
        // is bound in the same request.
        BaseEntry<AccessToken> baseEntry =  getApi().thirdAuthRegisterBindAndLogin(clientToken, userExactInfo.getUserName(), userExactInfo.getPassWord(), userExactInfo.getNickName(), userExactInfo.getSessionId(), userExactInfo.getVerifyCode(), userExactInfo.getPlatCode(), userExactInfo.getUserKey(), userExactInfo.getUserMapping(), ConnectUtils.getLocalIPAddress());
        baseEntry.throwExceptionIfError();
        return baseEntry.getData();
    }


}
