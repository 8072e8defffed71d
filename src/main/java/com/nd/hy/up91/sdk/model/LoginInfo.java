/*
 * Holds the input for one login attempt: an account name and password, a third-party key, mapping
 * type and token, or both. It also keeps the app id, secret and platform code copied from an
 * AppEntity. Each constructor copies those three app fields and leaves the fields it does not take
 * null or 0. isCanLogin gates login on a non-empty name and password. setLogout clears the
 * password, and there is no setter to restore it, so that check fails until a new LoginInfo is
 * built.
 */
package com.nd.hy.up91.sdk.model;

import android.text.TextUtils;

import com.nd.up91.biz.data.entity.AppEntity;

import java.io.Serializable;

/**
 * 登录信息
 * 
 */
public class LoginInfo implements Serializable {
    /**
     * 用户名
     */
    private String userName;
    /**
     * 密码
     */
    private String password;
    /**
     * 验证码
     */
    private String verifyCode;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 第三方用户key
     */
    private String thirdUserKey;
    /**
     * 第三方类型
     */
    private int thirdUserMapping;
    /**
     * 应用编号
     */
    private short appId;
    /**
     * 应用密钥
     */
    private String appSecret;
    /**
     * 平台编号
     */
    private String platcode;
    /**
     * 第三方用户令牌
     */
    private String thirdUserAccessToken;

    public LoginInfo(String userName, String password, String verifyCode,  AppEntity appEntity) {
        // Narrowing to short keeps the low 16 bits, so an app id of 70000 becomes 4464 and ids
        // from 32768 to 65535 become negative.
        this.appId = (short) appEntity.getAppId();
        this.userName = userName;
        this.password = password;
        this.verifyCode = verifyCode;
        this.appSecret = appEntity.getAppSecret();
        this.platcode = appEntity.getPlatcode();
    }

    public LoginInfo(String userName, String password, AppEntity appEntity) {
        this.appId = (short) appEntity.getAppId();
        this.userName = userName;
        this.password = password;
        this.appSecret = appEntity.getAppSecret();
        this.platcode = appEntity.getPlatcode();
    }

    /**
     * Third-party-only login leaves userName and password null, so isCanLogin returns false for
     * this object.
     */
    public LoginInfo(String thirdUserKey, int thirdUserMapping, String thirdUserAccessToken, AppEntity appEntity) {
        this.appId = (short) appEntity.getAppId();
        this.thirdUserKey = thirdUserKey;
        this.thirdUserMapping = thirdUserMapping;
        this.appSecret = appEntity.getAppSecret();
        this.platcode = appEntity.getPlatcode();
        this.thirdUserAccessToken = thirdUserAccessToken;
    }

    public LoginInfo(String userName, String password, String thirdUserKey, int thirdUserMapping, String thirdUserAccessToken, AppEntity appEntity) {
        this.appId = (short) appEntity.getAppId();
        this.userName = userName;
        this.password = password;
        this.thirdUserKey = thirdUserKey;
        this.thirdUserMapping = thirdUserMapping;
        this.appSecret = appEntity.getAppSecret();
        this.platcode = appEntity.getPlatcode();
        this.thirdUserAccessToken = thirdUserAccessToken;
    }

    /**
     * Only constructor that takes a nickname; the others leave it null until setNickName.
     */
    public LoginInfo(String userName, String password, String nickName, String thirdUserKey, int thirdUserMapping, String thirdUserAccessToken, AppEntity appEntity) {
        this.appId = (short) appEntity.getAppId();
        this.userName = userName;
        this.password = password;
        this.nickName = nickName;
        this.thirdUserKey = thirdUserKey;
        this.thirdUserMapping = thirdUserMapping;
        this.appSecret = appEntity.getAppSecret();
        this.platcode = appEntity.getPlatcode();
        this.thirdUserAccessToken = thirdUserAccessToken;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public short getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getPlatcode() {
        return platcode;
    }

    /**
     * 登出时，需把密码信息置空，防止连续登录
     */
    public void setLogout() {
        // Only the password is cleared; the user name and app fields remain for the next attempt.
        this.password = null;
    }

    /**
     * 当前登录信息是否允许登录操作
     *
     * @return Boolean 允许登录时返回true，否则返回false
     */
    public boolean isCanLogin() {
        // TextUtils.isEmpty treats null and an empty string alike, so either missing field blocks
        // login. The verify code and third-party fields are not checked.
        return !TextUtils.isEmpty(userName)
               && !TextUtils.isEmpty(password);
    }

    public String getThirdUserKey() {
        return thirdUserKey;
    }

    public int getThirdUserMapping() {
        return thirdUserMapping;
    }

    public String getThirdUserAccessToken() {
        return thirdUserAccessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    /**
     * Lets objects built without a verify-code argument have one added later.
     */
    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public String toString() {
        return "userName=" + userName + "  password=" + password + "  nickName=" + nickName + "  thirdUserKey=" + thirdUserKey + "  thirdUserMapping=" + thirdUserMapping + "  thirdUserAccessToken=" + thirdUserAccessToken;
    }
}
