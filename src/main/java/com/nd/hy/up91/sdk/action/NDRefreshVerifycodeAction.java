/*
 * Action that asks the provider to refresh the verify code of a login session, using the
 * application context, and returns the session the provider gives back.
 */
package com.nd.hy.up91.sdk.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.up91.sdk.model.LoginSession;
import com.nd.hy.up91.sdk.provider.UP91Provider;

public class NDRefreshVerifycodeAction implements Action<LoginSession> {

    LoginSession loginSession;

    /**
     * Leaves loginSession null, and execute passes that null to the provider unchanged.
     */
    public NDRefreshVerifycodeAction() {
    }

    public NDRefreshVerifycodeAction(LoginSession loginSession) {
        this.loginSession = loginSession;
    }

    @Override
    public LoginSession execute() throws Exception {
        return UP91Provider.INSTANCE.refreshVerifyCode(AppContextUtil.getContext(), loginSession);
    }
}
