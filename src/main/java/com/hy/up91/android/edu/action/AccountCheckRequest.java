/*
 * Wraps an account-name check as an Action whose execute blocks on AuthProvider's HTTP call; a
 * failed HTTP status throws IOException instead of returning a message.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 检查账号是否已被使用：未被使用为 null，否则为服务端的提示
 */
public class AccountCheckRequest implements Action<String> {
    private final String userName;

    public AccountCheckRequest(String userName) {
        this.userName = userName;
    }

    @Override
    public String execute() throws Exception {
        return AuthProvider.INSTANCE.checkAccount(userName);
    }
}
