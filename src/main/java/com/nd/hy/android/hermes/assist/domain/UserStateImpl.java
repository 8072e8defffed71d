package com.nd.hy.android.hermes.assist.domain;

/**
 * User state held in memory: whoever signs the user in (or switches the course) writes it here, and
 * AssistModule hands it to the modules. Starts logged out, like DefaultUserStateImpl.
 */
public class UserStateImpl implements IUserState {
    private volatile boolean login;
    private volatile String token;
    private volatile int currCourseId;
    private volatile long userId;
    private volatile String userName;

    @Override
    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    @Override
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int getCurrCourseId() {
        return currCourseId;
    }

    public void setCurrCourseId(int currCourseId) {
        this.currCourseId = currCourseId;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
