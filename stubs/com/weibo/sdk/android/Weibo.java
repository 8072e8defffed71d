// Stand-in for the Sina Weibo SDK 2.x entry: holds the app key, redirect address and scope.
package com.weibo.sdk.android;

public class Weibo {
    private static Weibo sInstance;
    public String appKey;
    public String redirectUrl;
    public String scope;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
        if (sInstance == null) {
            sInstance = new Weibo();
        }
        sInstance.appKey = appKey;
        sInstance.redirectUrl = redirectUrl;
        sInstance.scope = scope;
        return sInstance;
    }
}
