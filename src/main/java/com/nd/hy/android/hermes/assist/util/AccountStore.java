package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.up91.sdk.base.UserRecord;

/**
 * The account last signed in on this device: its name and password as the login kept them.
 */
public class AccountStore {

    public static String getUserName(Context context) {
        return UserRecord.LAST.getUsername();
    }

    public static String getPassword(Context context) {
        return UserRecord.LAST.getPassword();
    }
}
