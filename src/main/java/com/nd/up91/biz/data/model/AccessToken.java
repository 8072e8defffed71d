/*
 * Holds a token that valueOf fills from JSON through Gson, using the field annotations as key
 * names. valid() judges usability from create_timestamp and expire_in, both treated as seconds,
 * with a 300-second margin. The type is stored as an int and turned into a TokenType when read.
 */
package com.nd.up91.biz.data.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessToken implements Serializable{

	@SerializedName("access_token")
	private String token ;
	
	@SerializedName("type")
	private int type ;
	
	/**
	 * 多久过期
	 */
	@SerializedName("expire_in")
	private int expiresIn ;
	
	/**
	 * 创建时间戳
	 */
	@SerializedName("create_timestamp")
	private long createTime ;
	
	@SerializedName("scope")
	private String scope ;
	
	@SerializedName("refresh_token")
	private String refreshToken ;
	
	@SerializedName("client_id")
	private int clientId ;
	
	@SerializedName("user_id")
	private long userId ;
	
	public boolean valid(){
		return AccessToken.valid(createTime, expiresIn) ;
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
		return TokenType.getType(this.type);
	}
	
	public void setType(TokenType type){
		// Stores the enum ordinal, and getType hands that int back to TokenType.getType, so
		// reordering TokenType constants changes what stored values mean.
		this.type = type.ordinal();
	}
	
	public void setToken(String token){
		this.token = token ;
	}
	
	public static AccessToken valueOf(String json){
		Gson gson = new Gson();
		AccessToken token = gson.fromJson(json, AccessToken.class);
		return token ;
	}
	
	/**
	 * 距过期还有300秒以上时视为有效
	 */
	public static boolean valid(long createTime, long expiresIn){
		// With createTime 1000 and expiresIn 7200, the token counts as valid only while the
		// current time in seconds is below 7900. A zero or negative value in either field is
		// always invalid.
		return 0 < createTime && 0 < expiresIn && (createTime + expiresIn > System.currentTimeMillis() / 1000 + 300);
	}
	
}
