/*
 * Sends the chosen login solution's enum name with the current access token through AuthProvider,
 * and returns the server's Data as a boolean.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 保存用户的登录方式
 */
public class SetLoginSolutionRequest implements Action<Boolean> {
    private final LoginSolutionType type;

    public SetLoginSolutionRequest(LoginSolutionType type) {
        this.type = type;
    }

    @Override
    public Boolean execute() throws Exception {
        return AuthProvider.INSTANCE.setLoginSolution(type);
    }
}
