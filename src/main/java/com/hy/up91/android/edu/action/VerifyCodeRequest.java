/*
 * Asks AuthProvider to send the registration SMS for the mobile token that RegisterRequest
 * returned; HTTP failures throw IOException.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 向注册令牌的手机号发注册短信：已发送为 null，否则为服务端的提示
 */
public class VerifyCodeRequest implements Action<String> {
    private final String mobileToken;

    public VerifyCodeRequest(String mobileToken) {
        this.mobileToken = mobileToken;
    }

    @Override
    public String execute() throws Exception {
        return AuthProvider.INSTANCE.sendRegisterSms(mobileToken);
    }
}
