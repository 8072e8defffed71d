/*
 * Action that registers an account, binds it to a third-party identity and logs in through a
 * single provider call. It forwards the five account fields plus userKey and userMapping and
 * returns the provider's string result.
 */
package com.nd.hy.up91.sdk.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.up91.sdk.provider.UP91Provider;

public class NDThirdBindAndLogin  implements Action<String>{

    private String username;
    private String password;

    private String nickname;
    private String  verifyCode;
    private String sessionId;


    private String userKey;
    private int userMapping;
    /**
     * The no-argument form leaves the strings null and userMapping at 0, and execute forwards
     * those defaults.
     */
    public NDThirdBindAndLogin() {
    }

    public NDThirdBindAndLogin(String username,String password,String nickname,String verifyCode
                               ,String sessionId,String userKey,int userMapping) {

        this.username = username;
        this.password = password;
        this.nickname = nickname;
        this.verifyCode = verifyCode;
        this.sessionId = sessionId;
        this.userKey = userKey;
        this.userMapping = userMapping;
    }

    @Override
    public String execute() throws Exception {

        return UP91Provider.INSTANCE.thirdAuthRegisterBindAndLogin(AppContextUtil.getContext(),username,
                password,nickname,verifyCode,sessionId,userKey,userMapping);
    }
}
