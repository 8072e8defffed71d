/*
 * Handles Weibo authorization results and completes a third-party login. onComplete receives
 * either an authorization code, which a worker thread exchanges for token JSON, or the token
 * fields directly; both paths end in afterComplete. afterComplete checks the token, uid and a
 * positive expiry, then calls thirdAccountLogin with source 10. getSinaThirdNickName fetches the
 * profile on another thread and passes its screen_name to toRegisterAndBind. Worker threads store
 * raw responses in fields and post message 1 (token exchange) or 0 (profile) to a Handler, which
 * parses them.
 */
package com.nd.up91.view.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.up91.base.Config;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.L;
import com.nd.up91.view.user.LoginActivity;
import com.nd.up91.view.user.RegisterActivity;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaAuthHelper implements WeiboAuthListener {

    public static final int SINA_SOURCE = 10;
    private final String TAG  = SinaAuthHelper.class.getSimpleName();
    /**
     * Login and nickname results reach a screen only when this is a LoginActivity or
     * RegisterActivity.
     */
    private Context mContext ;

    public SinaAuthHelper(Context context ) {
        this.mContext = context;
    }

    @Override
    public void onCancel() {
        ToastHelper.toast(mContext,"退出授权");
    }

    @Override
    public void onComplete(Bundle values) {

        // A code means the authorization-code flow, which needs a network exchange; otherwise the
        // bundle already carries the token fields.
        String code = values.getString("code");
        if (code != null) {
            getSinaInfoByCode(code);
        } else {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            String uid=values.getString("uid");
            afterComplete(token,expires_in,uid);
        }

    }

    /**
     * Raw token-exchange response, written by the worker thread only when the body is non-empty
     * and read by handler case 1.
     */
    private String accUidInfo;
    public void getSinaInfoByCode(final String code){
        new Thread(){
            @Override
            public void run() {
                String url=Config.SINA_WEIBO_API_URL+"/oauth2/access_token";
                // Form for the authorization_code grant: app key and secret, callback URI and the
                // received code.
                String form="client_id="+Config.SINA_WEIBO_APP_KEY+"&client_secret="+Config.SINA_WEIBO_APP_SECRET+"&grant_type=authorization_code&redirect_uri="+Config.SINA_CALLBACK_URI+"&code="+code;
                HttpPost httpPost=new HttpPost(url);
                HttpClient httpClient=new DefaultHttpClient();
                try {
                    // Sent as an application/x-www-form-urlencoded body.
                    httpPost.setEntity(new StringEntity(form, ContentType.APPLICATION_FORM_URLENCODED));
                    HttpResponse httpResponse=httpClient.execute(httpPost);
                    String jsonInfo=EntityUtils.toString(httpResponse.getEntity());
                    if(jsonInfo!=null && !"".equals(jsonInfo)){
                        accUidInfo=jsonInfo;
                    }

                } catch (IOException e) {
                    // After an I/O failure the message is still sent below, and case 1 reports
                    // failure if no response was stored.
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);

            }
        }.start();
    }

    /**
     * Raw profile response from getSinaThirdNickName, read by handler case 0.
     */
    private String info;
    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so messages are
     * handled on that thread. The helper must therefore be created on a thread that has one,
     * normally the main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(info!=null){
                        try {
                            JSONObject json =new JSONObject(info);
                            // optString gives an empty string when screen_name is absent, so a
                            // missing name reaches the screen as "" rather than as an error.
                            String nickName=json.optString("screen_name");
                            if((Activity)mContext  instanceof LoginActivity) {
                                ((LoginActivity)mContext).toRegisterAndBind(nickName);
                            }
                            if((Activity)mContext instanceof RegisterActivity) {
                                ((RegisterActivity)mContext).toRegisterAndBind(nickName);
                            }
                        } catch (JSONException e) {
                            ToastHelper.toast(mContext,"新浪用户昵称解析异常");
                        }
                    } else {
                        ToastHelper.toast(mContext,"新浪获取用户信息失败");
                    }
                    break;
                case 1:
                    // An empty or absent exchange response is treated as a failed login.
                    if(accUidInfo==null || "".equals(accUidInfo)){
                        ToastHelper.toast(mContext,"新浪登录失败");
                    }else{
                        try {
                            JSONObject jsonObject = new JSONObject(accUidInfo);
                            // getString throws JSONException for any missing key, which leads to
                            // the failure toast below.
                            String token=jsonObject.getString("access_token");
                            String expires_in=jsonObject.getString("expires_in");
                            String uid = jsonObject.getString("uid");
                            afterComplete(token,expires_in,uid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastHelper.toast(mContext,"新浪获取用户信息失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Accepts only a non-empty token, uid and expiry with expiry above zero. For example, "3600"
     * passes and "0" shows the failure toast. A non-numeric expiry makes Integer.parseInt throw
     * NumberFormatException, which this method does not catch.
     */
    private void afterComplete(final String token,final String expires_in,final String uid){
        L.d(TAG,"expiresin="+expires_in+"   uid="+uid);
        // The uid fills the same argument position that QQAuthHelper fills with the openid.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(expires_in) && Integer.parseInt(expires_in) > 0) {
            if(mContext instanceof LoginActivity){
                L.d(TAG,"expiresin="+expires_in+"   uid="+uid);
                ((LoginActivity)mContext).thirdAccountLogin(uid,token,SINA_SOURCE);
            } else if (mContext instanceof RegisterActivity) {
                L.d(TAG,"expiresin="+expires_in+"   uid="+uid);
                ((RegisterActivity)mContext).thirdAccountLogin(uid,token,SINA_SOURCE);
            }
        } else {
            ToastHelper.toast(mContext,"新浪登录失败");
        }
    }

    /*获取昵称*/
    public void getSinaThirdNickName(final String accessToken, final String userKey) {
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("access_token", accessToken);
        bundle.add("uid", userKey);
        new Thread(){
            @Override
            public void run() {
                try {
                    // Token and uid go in the query string of a GET to users/show.json.
                    String url=Config.SINA_WEIBO_API_URL+"/2/users/show.json?access_token="+accessToken+"&uid="+userKey;
                    HttpGet httpGet = new HttpGet(url);
                    HttpClient httpClient = new DefaultHttpClient() ;
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    info = EntityUtils.toString(httpResponse.getEntity());
                    L.d("sina info=",info);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Posted even after a failed request; case 0 shows a failure toast when info is
                // still null.
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        L.d(TAG,"login sina fialure WeiboException");
        // SDK exceptions and dialog errors are shown to the user with their own message text.
        ToastHelper.toast(mContext,e.getMessage());
    }
    @Override
    public void onError(WeiboDialogError weiboDialogError) {
        L.d(TAG,"login sina fialure WeiboDialogError");
        ToastHelper.toast(mContext,weiboDialogError.getMessage());
    }
}
