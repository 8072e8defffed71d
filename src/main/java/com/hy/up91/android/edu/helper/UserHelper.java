/*
 * Returns AuthProvider's signed-in user id, 0 until a sign-in succeeds.
 */
package com.hy.up91.android.edu.helper;

import com.hy.up91.android.edu.service.auth.AuthProvider;

/**
 * 当前登录用户
 */
public class UserHelper {

    public static long getUserId() {
        return AuthProvider.INSTANCE.getUserId();
    }
}
