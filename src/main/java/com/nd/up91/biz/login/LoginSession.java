/*
 * Holds the state returned by the login initialisation step: the session code, the decrypted key
 * bytes, an optional Base64 validation image and a validation flag.
 */
package com.nd.up91.biz.login;

import java.io.Serializable;

/**
 * 会话信息保存
 */
public class LoginSession implements Serializable {
    /**
     * 91平台返回的校验码
     */
    public String code;
    /**
     * 加密的key
     */
    public byte[] key;
    
    /**
     * 验证码
     */
    public String validateImage;
    /**
     * 是否需要用验证码
     */
    public boolean mustCatchValidate;
    
    public String getKeyStr() {
        // Decodes the key bytes with the platform default charset; a null key throws here.
        return new String(key);
    }
    
    public boolean hasValidateImage() {
        // Returns false when no image was set or it is empty.
        return validateImage != null && validateImage.length() > 0;
    }
}
