/*
 * Plain serializable holder with a getter and a setter for each field and no checks of its own.
 * UserBuilder fills the registration fields and leaves the user id and the three binding fields
 * unset. The user id is a boxed Long, so it stays null until set, while plat code and mapping are
 * primitives that start at 0.
 */
package com.nd.up91.biz.data.model;

import java.io.Serializable;

/**
 * 用户的详细信息：注册、第三方绑定时提交的字段，以及获取用户信息的结果
 */
public class UserExactInfo implements Serializable {
    /**
     * Boxed, so an id never set reads as null rather than 0, and callers unboxing it must check
     * for null first.
     */
    private Long userId;
    private String userName;
    private String passWord;
    private String nickName;
    private String sessionId;
    private String verifyCode;
    /**
     * Primitive, so a plat code never set reads as 0.
     */
    private long platCode;
    /**
     * This and the next two fields are used for binding; UserBuilder never sets them, so after
     * createTempUser they are null, 0 and null.
     */
    private String userKey;
    private int userMapping;
    private String thirdUserAccessToken;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public long getPlatCode() {
        return platCode;
    }

    public void setPlatCode(long platCode) {
        this.platCode = platCode;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public int getUserMapping() {
        return userMapping;
    }

    public void setUserMapping(int userMapping) {
        this.userMapping = userMapping;
    }

    public String getThirdUserAccessToken() {
        return thirdUserAccessToken;
    }

    public void setThirdUserAccessToken(String thirdUserAccessToken) {
        this.thirdUserAccessToken = thirdUserAccessToken;
    }
}
