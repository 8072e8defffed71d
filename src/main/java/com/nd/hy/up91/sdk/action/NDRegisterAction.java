/*
 * Action that registers a user: its five string fields go, with the application context, to the
 * provider's register call, which returns the user entity.
 */
package com.nd.hy.up91.sdk.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.up91.biz.data.entity.UserEntity;
import com.nd.hy.up91.sdk.provider.UP91Provider;

public class NDRegisterAction implements Action<UserEntity> {

    private String username;
    private String password;

    private String nickname;
    private String  verifyCode;
    private String sessionId;

    /**
     * Leaves all five fields null. Execute forwards whatever the fields hold, null included, since
     * nothing here checks them.
     */
    public NDRegisterAction() {
    }

    public NDRegisterAction(String username, String password, String nickname, String verifyCode, String sessionId) {
        this.username = username;
        this.password = password;
        this.nickname = nickname;
        this.verifyCode = verifyCode;
        this.sessionId = sessionId;
    }

    @Override
    public UserEntity execute() throws Exception {

        return UP91Provider.INSTANCE.register(AppContextUtil.getContext(),username,password,nickname,verifyCode,sessionId);
    }
}
