/*
 * A user profile whose fields are bound to the same server JSON keys for both Jackson and Gson
 * through paired annotations. It is Serializable so it can be stored or passed between components.
 * A static TypeToken gives Gson-based parsing the generic type. setToken replaces that token for
 * the whole process, so every later getTypeToken caller sees the new value.
 */
package com.nd.up91.biz.data.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * User实体
 */
public class UserEntity implements Serializable {

    /**
     * An anonymous subclass keeps the UserEntity type argument readable at runtime despite
     * erasure.
     */
    private static TypeToken<UserEntity> sToken = new TypeToken<UserEntity>() {
    };
    /**
     * user id
     */
    @JsonProperty("UserId") @SerializedName("UserId")
    private long userId;
    @JsonProperty("UserName") @SerializedName("UserName")
    private String userName;
    @JsonProperty("NickName") @SerializedName("NickName")
    private String nickName;
    /**
     * 注册时间
     */
    @JsonProperty("RegTime") @SerializedName("RegTime")
    private String registDate;
    /**
     * 注册平台码
     */
    @JsonProperty("RegPlatCode") @SerializedName("RegPlatCode")
    private long platCode;
	/**
	 * 升级状态
	 */
    @JsonProperty("UpgradeStatus") @SerializedName("UpgradeStatus")
    private int upgradeStattus;

    @JsonProperty("Email") @SerializedName("Email")
    private String email;

    /**
     * Json 解析用的类型
     */
    public static TypeToken<UserEntity> getTypeToken() {
        // Returns the shared static token, not a per-instance value.
        return sToken;
    }

    /**
     * A null argument is stored as is, and later getTypeToken calls return null.
     */
    public static void setToken(TypeToken<UserEntity> token) {
        sToken = token;
    }

    /**
     * Returns 0 when the reply had no UserId, the primitive default; the long type holds ids
     * beyond the int range.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRegistDate() {
        return registDate;
    }

    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }

    public long getPlatCode() {
        return platCode;
    }

    public void setPlatCode(long platCode) {
        this.platCode = platCode;
    }

    /**
     * Upgrade state as the raw server integer; no values are interpreted here.
     */
    public int getUpgradeStattus() {
        return upgradeStattus;
    }

    public void setUpgradeStattus(int upgradeStattus) {
        this.upgradeStattus = upgradeStattus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
