/*
 * Registers a mobile number with a captcha answer; sessionId should be the one saved by the
 * captcha fetch, and the returned token feeds VerifyCodeRequest and SmsVerifyRequest.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 以图片验证码登记手机号，返回手机注册令牌
 */
public class RegisterRequest implements Action<String> {
    private final String mobile;
    private final String sessionId;
    private final String verifyCode;

    public RegisterRequest(String mobile, String sessionId, String verifyCode) {
        this.mobile = mobile;
        this.sessionId = sessionId;
        this.verifyCode = verifyCode;
    }

    @Override
    public String execute() throws Exception {
        return AuthProvider.INSTANCE.register(mobile, sessionId, verifyCode);
    }
}
