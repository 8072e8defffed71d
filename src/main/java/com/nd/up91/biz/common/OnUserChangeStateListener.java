/*
 * Callbacks for sign-in, with the user id and login details, and for sign-out.
 */
package com.nd.up91.biz.common;

import com.nd.up91.biz.data.dto.LoginInfo;

/**
 * 用户登录状态变化的监听
 */
public interface OnUserChangeStateListener {

    void onUserLogin(long userId, LoginInfo loginInfo);

    void onUserLogout();
}
