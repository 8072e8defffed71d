/*
 * Fetches a captcha through AuthProvider, which also saves its session id for the later
 * registration step.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 取注册用的图片验证码（base64）
 */
public class CaptchaRequest implements Action<String> {
    @Override
    public String execute() throws Exception {
        return AuthProvider.INSTANCE.getCaptcha();
    }
}
