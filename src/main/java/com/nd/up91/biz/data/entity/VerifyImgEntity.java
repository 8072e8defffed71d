/*
 * Each field carries names for both Jackson, used by the Retrofit converter, and Gson, used by
 * valueOf, so the same JSON keys work with either library.
 */
package com.nd.up91.biz.data.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 注册验证码：会话 ID 与 base64 编码的验证码图片
 */
public class VerifyImgEntity implements Serializable {

    @JsonProperty("SessionId") @SerializedName("SessionId")
    private String sessionId;

    @JsonProperty("Data") @SerializedName("Data")
    private String data;

    public static VerifyImgEntity valueOf(String json) {
        // A null or empty string yields null, and malformed JSON throws JsonSyntaxException.
        return new Gson().fromJson(json, VerifyImgEntity.class);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getData() {
        return data;
    }
}
