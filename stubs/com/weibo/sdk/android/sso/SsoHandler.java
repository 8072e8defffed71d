// Stand-in for the Sina Weibo SDK 2.x single sign-on: the Weibo sign-in service is not rebuilt; it
// signs in the seed's Sina account at once and hands back its token and uid as the SDK does.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;

public class SsoHandler {
    static final String ACCESS_TOKEN = "third-token-2";
    static final String UID = "third-openid-2";
    private final Weibo mWeibo;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, Weibo weibo) {
        mWeibo = weibo;
    }

    public void authorize(WeiboAuthListener listener, String packageName) {
        mListener = listener;
        if (mWeibo.appKey == null) {
            listener.onError(new WeiboDialogError("app key is missing"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("access_token", ACCESS_TOKEN);
        values.putString("expires_in", "7776000");
        values.putString("uid", UID);
        listener.onComplete(values);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mListener != null && resultCode == Activity.RESULT_CANCELED) {
            mListener.onCancel();
        }
    }
}
