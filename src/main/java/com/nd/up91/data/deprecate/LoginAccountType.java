/*
 * Login paths an app start can resume, as chosen by User.preparePreAccountType.
 */
package com.nd.up91.data.deprecate;

public enum LoginAccountType {
    THIRD_PARTY_LOGIN,
    ND_UP,
    OAP,
    GUEST
}
