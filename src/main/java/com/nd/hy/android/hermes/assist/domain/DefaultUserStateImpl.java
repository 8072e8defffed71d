/*
 * Fallback user state for a logged-out user: not logged in, no token or name, and zero for the
 * course and user ids.
 */
package com.nd.hy.android.hermes.assist.domain;

public class DefaultUserStateImpl implements IUserState{
    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public int getCurrCourseId() {
        return 0;
    }

    @Override
    public long getUserId() {
        return 0;
    }

    @Override
    public String getUserName() {
        return null;
    }
}
