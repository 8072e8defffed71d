/*
 * Enumerates login methods; MOBILE is the only value defined.
 */
package com.hy.up91.android.edu.service.model;

/**
 * 用户的登录方式
 */
public enum LoginSolutionType {
    MOBILE
}
