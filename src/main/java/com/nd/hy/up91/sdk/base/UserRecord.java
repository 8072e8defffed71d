/*
 * One constant keeps the last sign-in in a private preferences file, opened through the
 * application context on each call. Account, password and nickname are plain strings, while both
 * tokens are stored as Gson JSON and parsed again on every read, with nothing cached in memory.
 * save writes the user fields and the user token in one synchronous commit, saveClientAuth writes
 * only the client token, and logout removes the user token and password.
 */
package com.nd.hy.up91.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.model.LoginInfo;

/**
 * 最近一次登录的记录：账号、密码、昵称、用户令牌，以及应用（client）令牌
 */
public enum UserRecord {
    LAST;

    private static final String PREF_NAME = "UP91_USER_RECORD";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_CLIENT_TOKEN = "client_token";

    private SharedPreferences getPreferences() {
        return AppContextUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private AccessToken readToken(String key) {
        String json = getPreferences().getString(key, null);
        // A missing key gives null without parsing; a new Gson is made for each read.
        return json == null ? null : new Gson().fromJson(json, AccessToken.class);
    }

    public AccessToken getAccessToken() {
        return readToken(KEY_ACCESS_TOKEN);
    }

    /**
     * 已过期的 client 令牌视为没有
     */
    public String getClientAccessToken() {
        AccessToken token = readToken(KEY_CLIENT_TOKEN);
        // Validity is checked by AccessToken.valid on every call, and only the token string is
        // returned.
        return token != null && token.valid() ? token.getToken() : null;
    }

    public String getUsername() {
        return getPreferences().getString(KEY_USERNAME, null);
    }

    public String getPassword() {
        return getPreferences().getString(KEY_PASSWORD, null);
    }

    public String getNickname() {
        return getPreferences().getString(KEY_NICKNAME, null);
    }

    public void save(LoginInfo info, AccessToken token) {
        // commit writes synchronously, so a read right after save sees the new values; all five
        // fields change together or not at all.
        getPreferences().edit()
                .putString(KEY_USERNAME, info.getUserName())
                .putString(KEY_PASSWORD, info.getPassword())
                .putString(KEY_NICKNAME, info.getNickName())
                .putString(KEY_ACCESS_TOKEN, new Gson().toJson(token))
                .commit();
    }

    public void saveClientAuth(AccessToken token) {
        getPreferences().edit().putString(KEY_CLIENT_TOKEN, new Gson().toJson(token)).commit();
    }

    /**
     * 清除用户令牌和密码，保留账号以便再次登录
     */
    public void logout() {
        // Nickname and client token also stay, so getClientAccessToken keeps working after logout.
        getPreferences().edit().remove(KEY_ACCESS_TOKEN).remove(KEY_PASSWORD).commit();
    }
}
