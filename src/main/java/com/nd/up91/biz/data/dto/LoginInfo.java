package com.nd.up91.biz.data.dto;

import com.nd.up91.biz.data.entity.AppEntity;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * 登录信息<br>
 * Passport91的每个用户都必须有userName,password并且非空
 * 
 */
public class LoginInfo implements Serializable {
	/** 应用ID */
	private short appId;
	/**
	 * Which fields are set depends on the constructor used. Unset strings stay null, and
	 * thirdUserMapping stays 0.
	 */
	private String userName;
	private String password;
	private String nickName; //昵称
	private String verifyCode ; //验证码
	private String appSecret; // 应用密钥
	private String platcode; // 平台id，应用申请
	private String thirdUserKey ; //第三方用户的key
	private int thirdUserMapping ; //注册或绑定的类型
	private String thirdUserAccessToken;//第三方的tokenKey
	
	/**
	 * 初始化登录信息
	 * @param userName 用户名/邮箱
	 * @param password 密码
	 * @param verifyCode 验证码
	 */
	public LoginInfo(String userName,String password,String verifyCode, AppEntity appEntity){
		// Every constructor dereferences appEntity, so a null appEntity throws
		// NullPointerException. The short cast wraps values above 32767; for example, 40000
		// becomes -25536.
		this.appId = (short) appEntity.getAppId();
		this.userName = userName;
		this.password = password;
		this.verifyCode = verifyCode ;
		appSecret = appEntity.getAppSecret();
		platcode = appEntity.getPlatcode();
	}
	
	/**
	 * Leaves verifyCode null until setVerifyCode is called.
	 */
	public LoginInfo(String userName, String password, AppEntity appEntity){
		this.appId = (short) appEntity.getAppId();
		this.userName = userName;
		this.password = password;
		appSecret = appEntity.getAppSecret();
		platcode = appEntity.getPlatcode();
	}
	
	/**
	 * @param thirdUserKey 第三方的key
	 * @param thirdUserMapping 类型
	 * @param thirdUserAccessToken 第三方的TokenKey
	 * @param appEntity app 实体
	 */
	public LoginInfo(String thirdUserKey,int thirdUserMapping,String thirdUserAccessToken, AppEntity appEntity){
		// Third-party login: userName and password stay null, so isCanLogin() returns false for
		// this instance.
		this.appId = (short) appEntity.getAppId();
		this.thirdUserKey = thirdUserKey;
		this.thirdUserMapping = thirdUserMapping;
		appSecret = appEntity.getAppSecret();
		platcode = appEntity.getPlatcode();
		this.thirdUserAccessToken = thirdUserAccessToken;
	}
	
	/**
	 * 绑定login
	 * @param userName 用户名
	 * @param password 密码
	 * @param thirdUserKey 第三方的key
	 * @param thirdUserMapping 类型
	 * @param thirdUserAccessToken 第三方的accesstoken
	 * @param appEntity app 实体
	 */
	public LoginInfo(String userName,String password,String thirdUserKey,int thirdUserMapping,String thirdUserAccessToken, AppEntity appEntity){
		this.appId = (short) appEntity.getAppId();
		this.userName = userName;
		this.password = password;
		this.thirdUserKey = thirdUserKey;
		this.thirdUserMapping = thirdUserMapping;
		appSecret = appEntity.getAppSecret();
		platcode = appEntity.getPlatcode();
		this.thirdUserAccessToken = thirdUserAccessToken;
	}
	
	/**
	 * 注册绑定的login
	 * @param userName 用户名
	 * @param password 密码
	 * @param nickName 昵称
	 * @param thirdUserKey 第三方的key
	 * @param thirdUserMapping 类型
	 * @param thirdUserAccessToken 第三方的accesstoken
	 * @param appEntity app 实体
	 */
	public LoginInfo(String userName,String password,String nickName,String thirdUserKey,int thirdUserMapping,String thirdUserAccessToken, AppEntity appEntity){
		this.appId = (short) appEntity.getAppId();
		this.userName = userName;
		this.password = password;
		this.nickName = nickName;
		this.thirdUserKey = thirdUserKey;
		this.thirdUserMapping = thirdUserMapping;
		appSecret = appEntity.getAppSecret();
		platcode = appEntity.getPlatcode();
		this.thirdUserAccessToken = thirdUserAccessToken;
	}
	
	public String getUserName() {
		return userName;
	}
	public String getPassword() {
		return password;
	}
	public short getAppId() {
		return appId;
	}
	public String getAppSecret() {
		return appSecret;
	}
	public String getPlatcode() {
		return platcode;
	}
	/**
	 * Only the password is cleared, and userName is kept. After this call isCanLogin() returns
	 * false.
	 */
	public void setLogout(){
		password = null;
	}
	/**
	 * 验证不是空用户名，密码的合法性，不验证具体业务逻辑
	 */
	public boolean isCanLogin() {
		// StringUtils.isEmpty treats null and "" as empty, but not whitespace, so "  " passes this
		// check.
		return (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(password));
	}

	/**
	 * @return 第三方的key
	 */
	public String getThirdUserKey(){
		return thirdUserKey;
	}
	
	/**
	 * @return type
	 */
	public int getThirdUserMapping(){
		return thirdUserMapping;
	}
	
	/**
	 * @return accesstoken
	 */
	public String getThirdUserAccessToken(){
		return thirdUserAccessToken;
	}

	public String getNickName() {
		return nickName;
	}
	
	public String getVerifyCode(){
		return verifyCode;
	}
	
	public void setVerifyCode(String verifyCode){
		this.verifyCode = verifyCode;
	}

	@Override
	public String toString() {
		return "userName=" + userName + "  password="
				+ password + "  nickName="
				+ nickName +"  thirdUserKey="+thirdUserKey +"  thirdUserMapping="
				+thirdUserMapping+"  thirdUserAccessToken="+thirdUserAccessToken;
	}
	
}
