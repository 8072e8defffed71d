/*
 * Signs in through AuthProvider, which on success stores the user id and token and updates
 * AssistModule's user state; a rejected login throws CustomRequestException with the server's
 * message.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 以账号密码登录，返回用户令牌
 */
public class LoginRequest implements Action<String> {
    private final String userName;
    private final String password;
    private final String verifyCode;

    public LoginRequest(String userName, String password, String verifyCode) {
        this.userName = userName;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    @Override
    public String execute() throws Exception {
        return AuthProvider.INSTANCE.login(userName, password, verifyCode);
    }
}
