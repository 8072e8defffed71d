/*
 * Turns QQ authorization broadcasts into third-party logins. onReceive reads a token or an error
 * from the intent extras. With a token it asks the Tencent API for the openid, then on the UI
 * thread passes openid, token and source 20 to the login or register screen. getQQThirdNickName
 * fetches user info the same way and hands the parsed nickname to toRegisterAndBind. Every result
 * reaches the screen through runOnUiThread on the stored or given activity.
 */
package com.nd.up91.view.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.up91.base.Config;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.L;
import com.nd.up91.view.user.LoginActivity;
import com.nd.up91.view.user.RegisterActivity;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

public class QQAuthHelper extends BroadcastReceiver {

    public static final String QQ_USERINFO_URL = "https://graph.qq.com/user/get_user_info";
	public static final String S_OPEN_PATH = "_self";
	/**
	 * Comma-separated permission scopes.
	 */
	public static final String S_SCOPE = "get_info,get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";

    /**
     * Source code sent with every QQ login; SinaAuthHelper uses 10 for its logins.
     */
    public static final int QQ_SOURCE = 20;
    public static final int PROGRESS = 0;

    /**
     * Screen every onReceive result is routed to; its type decides which login method runs.
     */
    private final Activity mActivity;

    /** The screen that registers this receiver; its broadcasts are acted on for that screen. */
    public QQAuthHelper(Activity activity) {
        this.mActivity = activity;
    }
	
	@Override
    public void onReceive(Context context, Intent intent) {
        // The token and error branches below are independent, so extras holding both start the
        // openid lookup and also show the error toast.
        Bundle exts = intent.getExtras();
        String access_token = exts.getString("access_token");
        String expires_in = exts.getString("expires_in");
        String error_ret = exts.getString("error");
        String error_des = exts.getString("error_description");
        L.i(TAG,String.format("expires_in:%s",expires_in));
        final Activity activity = mActivity;
        if (access_token != null) {
            // Final copy so the anonymous callback can use the token.
            final String access_token_final = access_token;
            TencentOpenAPI.openid(access_token, new Callback() {
                @Override
                public void onSuccess(final Object obj) {
                    // runOnUiThread runs at once on the main thread or posts otherwise, so the
                    // screen methods always run on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OpenId response = (OpenId)obj;
                            String openid = response.getOpenId();
                            // If the activity is neither screen type, the openid is dropped
                            // without feedback.
                            if(activity instanceof LoginActivity) {
                                ((LoginActivity)activity).thirdAccountLogin(openid,access_token_final,QQ_SOURCE);
                            } else if (activity instanceof RegisterActivity) {
                                ((RegisterActivity)activity).thirdAccountLogin(openid,access_token_final,QQ_SOURCE);
                            }
                        }
                    });
                }
                @Override
                public void onFail(int ret, String msg) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.toast(activity,"OPEN_ID获取失败，导致授权失败");
                        }
                    });
                }
            });
        }

        if (error_ret != null) {
            ToastHelper.toast(activity,"授权失败\n"+"错误码: "+error_ret +"\n"+"错误信息: "+error_des);
        }
    }

    private static final String TAG = "AuthReceiver";

    /**
     * The context is cast to Activity, so any other context throws ClassCastException here.
     */
    public void getQQThirdNickName(final Context context,final String accessToken,final String userKey){
        final Activity activity = (Activity)context;
        TencentOpenAPI.userInfo(accessToken, Config.QQ_APP_KEY, userKey, new Callback() {
            @Override
            public void onSuccess(final Object obj) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Takes the first line of the response text and the field after its
                            // first colon. For example "nickname:Tom\n..." gives "Tom", and
                            // "a:b:c" gives "b". A line with no colon throws
                            // ArrayIndexOutOfBoundsException, which the catch turns into an error
                            // toast.
                            String[] strInfo = (obj.toString()).split("\n");
                            String nickName = strInfo[0].split(":")[1];
                            // The two type checks are separate ifs, not else-if.
                            if(activity instanceof LoginActivity) {
                                ((LoginActivity)context).toRegisterAndBind(nickName);
                            }
                            if(activity instanceof RegisterActivity) {
                                ((RegisterActivity)context).toRegisterAndBind(nickName);
                            }
                        } catch (Exception e) {
                            L.d("","获得昵称错误");
                            ToastHelper.toast(activity,"获得昵称错误");
                        }
                    }
                });

            }

            @Override
            public void onFail(int ret, String msg) {
                // Logged on the callback's thread before the toast is posted to the UI thread.
                L.d("","获得昵称失败");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.toast(activity,"获得昵称失败");
                    }
                });
            }
        });

    }
	
}
