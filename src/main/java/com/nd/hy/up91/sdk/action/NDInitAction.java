/*
 * Action that starts a login session by passing the context from AppContextUtil to the provider's
 * initSession and returning the session it produces.
 */
package com.nd.hy.up91.sdk.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.up91.sdk.model.LoginSession;
import com.nd.hy.up91.sdk.provider.UP91Provider;

public class NDInitAction implements Action<LoginSession> {

    @Override
    public LoginSession execute() throws Exception {
        return UP91Provider.INSTANCE.initSession(AppContextUtil.getContext());
    }

}
