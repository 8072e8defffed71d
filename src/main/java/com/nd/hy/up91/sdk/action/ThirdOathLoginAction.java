/*
 * Action that performs third-party OAuth login from a LoginInfo alone, with no session or context,
 * returning the provider's access token.
 */
package com.nd.hy.up91.sdk.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.model.LoginInfo;
import com.nd.hy.up91.sdk.provider.UP91Provider;

public class ThirdOathLoginAction implements Action<AccessToken> {

    private LoginInfo loginInfo;

    /**
     * Leaves loginInfo null, and execute forwards that null.
     */
    public ThirdOathLoginAction() {
    }
    public ThirdOathLoginAction(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
    @Override
    public AccessToken execute() throws Exception {
        return UP91Provider.INSTANCE.thirdOauthLogin(loginInfo);
    }
}
