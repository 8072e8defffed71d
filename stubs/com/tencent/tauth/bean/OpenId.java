// Stand-in for the Tencent Open SDK (tauth) open id bean.
package com.tencent.tauth.bean;

public class OpenId {
    private final String openId;

    public OpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
