/*
 * Read-only view of the current user's login flag, token, course, id and name.
 */
package com.nd.hy.android.hermes.assist.domain;

public interface IUserState {
    boolean isLogin();
    String getToken();
    int getCurrCourseId();
    long getUserId();
    String getUserName();
}
