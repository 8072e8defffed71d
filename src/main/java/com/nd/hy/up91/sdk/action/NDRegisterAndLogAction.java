/*
 * Action that registers and logs in with one provider call. It passes the stored username,
 * password, nickname, verify code and session id with the application context, and returns the
 * provider's string result.
 */
package com.nd.hy.up91.sdk.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.up91.sdk.provider.UP91Provider;

public class NDRegisterAndLogAction implements Action<String>  {

    private String username;
    private String password;

    private String nickname;
    private String  verifyCode;
    private String sessionId;

    /**
     * With this constructor every field stays null, and execute passes those nulls on to the
     * provider.
     */
    public NDRegisterAndLogAction() {
    }

    public NDRegisterAndLogAction(String username, String password, String nickname,
                                  String verifyCode, String sessionId) {

        this.username = username;
        this.password = password;
        this.nickname = nickname;
        this.verifyCode = verifyCode;
        this.sessionId = sessionId;
    }

    @Override
    public String execute() throws Exception {

        return UP91Provider.INSTANCE.registerAndLogin(AppContextUtil.getContext(),username,password,nickname,verifyCode,sessionId);
    }
}
