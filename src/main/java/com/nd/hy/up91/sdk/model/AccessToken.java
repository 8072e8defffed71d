/*
 * OAuth2 token data with its JSON field names and a time check. createTime and expiresIn are both
 * in seconds, matching now(), which divides System.currentTimeMillis() by 1000.
 */
package com.nd.hy.up91.sdk.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.Gson;
import com.nd.up91.biz.data.model.TokenType;

import java.io.Serializable;

/**
 * OAuth2令牌基础类。
 * <ul>
 * <li>生成基本属性：userId token createTime</li>
 * <li>获取属性：token、expiresIn、refreshToken</li>
 * <li>验证有效性：valid、isOutTime</li>
 * <li>登录测试：mock</li>
 * </ul>
 *
 */
public class AccessToken implements Serializable {
    @JsonProperty("client_id")
    private int clientId;

    /**
     * 令牌内容。
     */
    @JsonProperty("access_token")
    private String token;

    @JsonProperty("type")
    private int type;

    @JsonProperty("scope")
    private String scope;

    /**
     * 有效期（秒）。
     */
    @JsonProperty("expire_in")
    private int expiresIn;

    /**
     * 刷新令牌。
     */
    @JsonProperty("refresh_token")
    private String refreshToken;

    @JsonProperty("user_id")
    private long userId;

    @JsonProperty("create_timestamp")
    private long createTime;

    /**
     * Returns true when either value is negative, or when the token ends more than 300 seconds
     * after now. Example: createTime 1000 and expiresIn 7200 give 8200. At now 7000 that exceeds
     * 7300, so the token is valid. At now 7900, 8200 > 8200 fails, so a token reads as invalid in
     * its last five minutes.
     */
    public boolean valid() {
        return valid(createTime, expiresIn);
    }

    public String getToken() {
        return token;
    }
    public int getExpiresIn() {
        return expiresIn;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getClientId() {
        return clientId;
    }

    public String getScope() {
        return scope;
    }

    public long getUserId() {
        return userId;
    }

    public TokenType getType() {
        return TokenType.getType(type);
    }

    /**
     * Stores the enum's ordinal; getType turns that int back through TokenType.getType.
     */
    public void setType(TokenType type) {
        this.type = type.ordinal();
    }

    /**
     * 直接将json字符串转成对象
     * @param src
     * @return
     */
    public static AccessToken valueOf(String src) {
        return new Gson().fromJson(src, AccessToken.class);
    }

    /**
     * 是否有效；负的创建时间或有效期也视为有效.
     */
    public static boolean valid(long createTime, long expiresIn) {
        boolean b = 0 > createTime;
        b |= 0 > expiresIn;
        b |= (createTime + expiresIn > now() + 300);// 5分钟延迟

        return b;
    }

    /**
     * 生成测试令牌。
     *
     * @param token
     *            令牌号。
     * @param username
     *            用户号。
     * @return
     */
    public static AccessToken mock(String token, long username) {
        // Sets only userId, token and createTime. expiresIn stays 0, so valid() returns false for
        // a mock token while the clock runs forward.
        AccessToken at = new AccessToken();
        at.userId = username;
        at.token = token;
        at.createTime = System.currentTimeMillis() / 1000;

        return at;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 判断 createTime + validTime < 当前时间，true
     * @param validTimeMilliSecond 秒
     * @return
     */
    public boolean isOutTime(long validTimeMilliSecond) {
        // True once more than the given number of seconds have passed since createTime; for
        // example createTime 1000 and 600 give true from now 1601 on.
        return createTime + validTimeMilliSecond < now();
    }

}
