/*
 * Action that binds a third-party login to an account and logs in. It passes the LoginInfo, the
 * LoginSession and the application context to the provider and returns its access token.
 */
package com.nd.hy.up91.sdk.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.model.LoginInfo;
import com.nd.hy.up91.sdk.model.LoginSession;
import com.nd.hy.up91.sdk.provider.UP91Provider;

public class ThirdBindAndLoginAction implements Action<AccessToken> {

    private LoginInfo loginInfo;

    /**
     * Package-private, unlike loginInfo, so same-package code can set it directly; null until set
     * or passed in.
     */
    LoginSession loginSession;

    public ThirdBindAndLoginAction() {
    }

    public ThirdBindAndLoginAction(LoginInfo loginInfo,LoginSession loginSession) {
        this.loginInfo = loginInfo;
        this.loginSession = loginSession;
    }

    @Override
    public AccessToken execute() throws Exception {
        return UP91Provider.INSTANCE.thirdAuthBindAndLogin(AppContextUtil.getContext(),loginInfo,loginSession);
    }
}
