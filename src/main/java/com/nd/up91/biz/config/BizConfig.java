/*
 * Holds the static settings the business layer uses to reach the UP91 resource server and the 91
 * login and registration server. The mutable isTest flag is read on every call to getND91ServerUrl
 * and getUP91ServerUrl, so changing it moves both servers between their production and test
 * addresses for later requests. UP91Config builds request URLs and the Basic Authorization header.
 */
package com.nd.up91.biz.config;

import com.nd.up91.core.util.Base64Coder;

/**
 * 业务层相关配置
 * 
 */
public class BizConfig {
	
	/**
	 * 该开关决定了是否要连接测试服务器，如果需要连接测试服务器，请置为true，否则为false
	 */
	public static boolean isTest = false;
	
	/**
	 * The flag is checked at call time rather than cached, so flipping isTest affects the next URL
	 * built.
	 */
	public static final String getND91ServerUrl(){
		return isTest? ND91LoginConfig.SERVER_URL_TEST : ND91LoginConfig.SERVER_URL;//91登录与注册服务器
	}
	
	public static final String getUP91ServerUrl(){
		return isTest ? UP91Config.SERVER_URL_TEST : UP91Config.SERVER_URL;//UP91服务器
	}
	
	/**
	 * UP91资源服务器相关配置
	 */
	public static class UP91Config{
		/**
		 * Public and not final, so a setting can point the client at another server.
		 */
		public static String SERVER_URL = "https://api.example";
		/**
		 * Private, yet the enclosing BizConfig can still read it, since Java lets an outer class
		 * use a nested class's private members.
		 */
		private static final String SERVER_URL_TEST = "http://test-api.example";
		
		public static final String REGISTER_GRANT_TYPE = "client_credentials";
		public static final String LOGIN_GRANT_TYPE = "password";
		public static final String LOGIN_ACCOUNT_TYPE = "passport91" ;
		
		/**
		 * REFRESH_USER_TOKEN_GRANT_TYPE<br>
		 * 刷新用户的tokenKey
		 */
		public static final String REFRESH_USER_TOKEN_GRANT_TYPE = "refresh_token";
		public static final String LOGIN_THIRD_TOKEN = "third_token";
		/**
		 * Appends the command path straight onto the chosen base URL. For example, command
		 * "/v1/user/get" with token "abc" gives base + "/v1/user/get?access_token=abc", and a null
		 * token leaves out the whole query part.
		 */
		public static final String genRequestUrlWithCommandAndAccessToken(String command, String accessToken){
			StringBuilder mURLBuilder = new StringBuilder();
			mURLBuilder.append(getUP91ServerUrl()).append(command);
			if(accessToken != null){
				mURLBuilder.append("?").append(Protocol.Fields.ACCESS_TOKEN).append("=").append(accessToken);
			}
			return mURLBuilder.toString();
		}
		
		/**
		 * 生成http头：Authorization参数的值，格式为"Basic " + Base64(clientId:clientSecret)
		 */
		public static String genAuthorization(int clientId, String clientSecret){
			// For clientId 5 and secret "s" the text encoded is "5:s".
			String oriValue = clientId + ":" + clientSecret;
			String value = Base64Coder.encodeString(oriValue);
			return "Basic " + value;
		}
	}
	
	/**
	 * 91登录与注册服务相关配置
	 */
	public static class ND91LoginConfig{
		public static byte ENCRYPT_TYPE = 1; // 加密
		public static short SITE_FLAT = 357; // 应用Flat
		public static String DEFAULT_DES_IV = "XXXXXXXX";
		public static String DEFAULT_DES_KEY = "XXXXXXXX";
		public static String SERVER_URL = "https://login.example/Packet/Default.ashx";
		private static String SERVER_URL_TEST = "http://test-login.example/Simple/NdInterface/Packet/Default.ashx";
		
		/**
		 * DATA_TYPE_INIT<br>
		 * 客户端的初始化操作
		 */
		public static short DATA_TYPE_INIT = 13001;
		
		/**
		 * DATA_TYPE_LOGIN<br>
		 * 普通登录
		 */
		public static short DATA_TYPE_LOGIN = 13002;  //NOTE：登录
		
		public static short DATA_TYPE_GET_TIME = 11002;//NOTE:服务器端时间
		
		public static short DATA_TYPE_GET_VALIDATE = 13003;//NOTE:验证码
	}

}
