/*
 * Holds the raw registration input; createTempUser runs the Validator checks in a fixed order and
 * then copies the input into a UserExactInfo. A check that fails throws, so the checks after it
 * are skipped and no user is returned.
 */
package com.nd.up91.biz.data.model;

import android.content.Context;

import com.nd.up91.biz.data.exception.BizException;

/**
 * 由注册页面的输入构建待注册用户，构建前按 Validator 的规则逐项校验
 */
public class UserBuilder {
    private String userName;
    private String passWord;
    private String nickName;
    private String sessionId;
    private long platCode;
    private String verifyCode;

    public UserBuilder(String userName, String passWord, String nickName, String sessionId, long platCode, String verifyCode) {
        this.userName = userName;
        this.passWord = passWord;
        this.nickName = nickName;
        this.sessionId = sessionId;
        this.platCode = platCode;
        this.verifyCode = verifyCode;
    }

    /**
     * 校验失败时抛出 BizException，消息为第一条不满足的规则
     */
    public UserExactInfo createTempUser(Context context, Validator validator) throws BizException {
        // The order decides which message the user sees when several inputs are wrong: the user
        // name is checked first and the verify code last.
        validator.validRegisterUserName(userName);
        validator.validRegisterPassWord(passWord);
        validator.validRegisterNickName(nickName);
        validator.validVerifyCode(verifyCode);

        UserExactInfo user = new UserExactInfo();
        user.setUserName(userName);
        user.setPassWord(passWord);
        user.setNickName(nickName);
        user.setSessionId(sessionId);
        user.setPlatCode(platCode);
        user.setVerifyCode(verifyCode);
        // Runs on the assembled user after the field checks, so it also sees the session id and
        // plat code, which get no check of their own above.
        validator.validNecessaryParam(user);
        return user;
    }
}
