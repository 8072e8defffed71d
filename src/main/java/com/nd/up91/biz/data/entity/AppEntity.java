/*
 * Holds an application's id, secret and platform code; they are set once through the constructor
 * and read only through getters.
 */
package com.nd.up91.biz.data.entity;

/**
 * 应用信息
 */
public class AppEntity {

    private int appId;
    private String appSecret;
    private String platcode;

    public AppEntity(int mAppId, String mAppSecret, String platcode) {
        this.appId = mAppId;
        this.appSecret = mAppSecret;
        this.platcode = platcode;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getPlatcode() {
        return platcode;
    }
}
