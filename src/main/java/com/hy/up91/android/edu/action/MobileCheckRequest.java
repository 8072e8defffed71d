/*
 * Checks a mobile number through AuthProvider, which also sends the current access token when one
 * is held; HTTP failures throw IOException.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 检查手机号能否使用：可用为 null，否则为服务端的提示
 */
public class MobileCheckRequest implements Action<String> {
    private final String mobile;

    public MobileCheckRequest(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String execute() throws Exception {
        return AuthProvider.INSTANCE.checkMobile(mobile);
    }
}
