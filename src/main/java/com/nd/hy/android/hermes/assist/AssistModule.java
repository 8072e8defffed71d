package com.nd.hy.android.hermes.assist;

import com.nd.hy.android.hermes.assist.domain.IUserState;
import com.nd.hy.android.hermes.assist.domain.UserStateImpl;

/**
 * Entry of the assist module: the current user's state as the modules read it. The host either
 * fills the UserStateImpl returned by getUserState or sets its own IUserState.
 */
public enum AssistModule {
    INSTANCE;

    private volatile IUserState userState = new UserStateImpl();

    public IUserState getUserState() {
        return userState;
    }

    public void setUserState(IUserState userState) {
        this.userState = userState;
    }

    /**
     * True while no registered user is signed in.
     */
    public boolean isNoneRegisterState() {
        return !userState.isLogin();
    }
}
