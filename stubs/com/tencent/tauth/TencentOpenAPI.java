// Stand-in for the Tencent Open SDK (tauth) API calls: the QQ sign-in service is not rebuilt; the
// account signed in at TAuthView is the one the backend stand-in's seed knows as a third party.
package com.tencent.tauth;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

public class TencentOpenAPI {
    static final String ACCESS_TOKEN = "third-token-1";
    static final String OPEN_ID = "third-openid-1";
    static final String NICKNAME = "QQ用户";

    public static void openid(String accessToken, Callback callback) {
        if (ACCESS_TOKEN.equals(accessToken)) {
            callback.onSuccess(new OpenId(OPEN_ID));
        } else {
            callback.onFail(100016, "access token invalid");
        }
    }

    /** Hands back the user's profile in the SDK's text form, one "key:value" a line. */
    public static void userInfo(String accessToken, String appKey, String openId, Callback callback) {
        if (ACCESS_TOKEN.equals(accessToken) && OPEN_ID.equals(openId)) {
            callback.onSuccess("nickname:" + NICKNAME + "\nopenid:" + openId);
        } else {
            callback.onFail(100016, "access token invalid");
        }
    }
}
