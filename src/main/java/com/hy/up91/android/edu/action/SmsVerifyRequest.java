/*
 * Completes the SMS step through AuthProvider; both branches sign the user in and store the new
 * token.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 校验短信验证码：注册时以注册令牌建立手机账号并登录，否则以短信登录，返回用户令牌
 */
public class SmsVerifyRequest implements Action<String> {
    private final String mobile;
    private final String password;
    private final String mobileToken;
    private final String smsCode;
    private final boolean isRegister;

    public SmsVerifyRequest(String mobile, String password, String mobileToken, String smsCode, boolean isRegister) {
        this.mobile = mobile;
        this.password = password;
        this.mobileToken = mobileToken;
        this.smsCode = smsCode;
        this.isRegister = isRegister;
    }

    @Override
    public String execute() throws Exception {
        // With isRegister the mobile token, code and password are used and mobile is ignored;
        // otherwise mobile and code are used, and password and token are ignored.
        return isRegister ? AuthProvider.INSTANCE.registerMobile(mobileToken, smsCode, password)
                : AuthProvider.INSTANCE.smsLogin(mobile, smsCode);
    }
}
