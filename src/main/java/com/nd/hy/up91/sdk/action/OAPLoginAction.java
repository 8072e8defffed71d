/*
 * Action that runs the provider's OAP login with a prepared LoginInfo and LoginSession; unlike
 * most actions here, it passes no context itself.
 */
package com.nd.hy.up91.sdk.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.model.LoginInfo;
import com.nd.hy.up91.sdk.model.LoginSession;
import com.nd.hy.up91.sdk.provider.UP91Provider;

public class OAPLoginAction implements Action<AccessToken> {

    private LoginInfo loginInfo;
    private LoginSession loginSession;

    /**
     * Both fields stay null with this constructor and are forwarded as null.
     */
    public OAPLoginAction(){

    }
    public OAPLoginAction(LoginInfo loginInfo , LoginSession loginSession){
        this.loginInfo = loginInfo;
        this.loginSession = loginSession;
    }

    @Override
    public AccessToken execute() throws Exception {
        return UP91Provider.INSTANCE.oapLogin(loginInfo,loginSession);
    }
}
