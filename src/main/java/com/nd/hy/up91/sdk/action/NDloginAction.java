/*
 * Action that logs in with user name, password and verify code against an existing login session,
 * returning the provider's access token.
 */
package com.nd.hy.up91.sdk.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.model.LoginSession;
import com.nd.hy.up91.sdk.provider.UP91Provider;

public class NDloginAction implements Action<AccessToken> {

    String username;
    String password;
    String verifyCode;
    LoginSession loginSession;

    /**
     * The fields are package-private and stay null with this constructor unless code in the same
     * package sets them before execute runs.
     */
    public NDloginAction(){

    }
    public NDloginAction(String username, String password, String verifyCode, LoginSession loginSession) {
        this.username = username;
        this.password = password;
        this.verifyCode = verifyCode;
        this.loginSession = loginSession;
    }

    @Override
    public AccessToken execute() throws Exception {
        return UP91Provider.INSTANCE.login(AppContextUtil.getContext(),username,password,verifyCode,loginSession);
    }
}
