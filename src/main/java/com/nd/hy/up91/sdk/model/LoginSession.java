/*
 * Holds the server code, key bytes and captcha image of one login exchange, valid for five minutes
 * after the object is created.
 */
package com.nd.hy.up91.sdk.model;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * 登录提交会话
 */
public class LoginSession implements Serializable {

    /**
     * 验证会话是否有效
     *
     * @return
     */
    public boolean isValid() {
        // elapsedRealtime counts from boot and ignores wall-clock changes; VALID_TIME is 300000
        // ms.
        return SystemClock.elapsedRealtime() < createTime + VALID_TIME;
    }

    public static final long VALID_TIME = 5 * 60 * 1000;
    /**
     * 登录TOKEN
     */
    public String code;
    /**
     * 密钥
     */
    public byte[] key;
    /**
     * 验证码图片
     */
    public String validateImage;

    /**
     * 会话创建时间
     */
    public long createTime = SystemClock.elapsedRealtime();

    public boolean mustCacheValidate;

    /**
     * Decodes the key bytes with the platform default charset; a null key throws here.
     */
    public String getKeyStr() {
        return new String(key);
    }

    public boolean hasValidateImage() {
        return validateImage != null && validateImage.length() > 0;
    }
}
