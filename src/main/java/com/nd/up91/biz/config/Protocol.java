/*
 * Collects the string constants shared by the request code. Fields holds parameter, header, cookie
 * and JSON key names. Command holds path fragments that
 * UP91Config.genRequestUrlWithCommandAndAccessToken appends to the UP91 server URL. BaseEntity
 * reads Fields.CODE, MESSAGE and DATA from every response envelope, and the URL builder uses
 * Fields.ACCESS_TOKEN as its query key.
 */
package com.nd.up91.biz.config;

public interface Protocol {
	
	/**
	 * 协议域接口
	 */
	public static interface Fields {
		/**
		 * Capitalised keys such as "UserName" and "Password" sit beside lowercase ones like
		 * "username" and "password" further down; the two spellings are distinct keys and are not
		 * interchangeable.
		 */
		public static final String USER_NAME_UPPERCASE = "UserName";
		public static final String PASS_WORD_UPPERCASE = "Password";
		public static final String NICK_NAME_UPPERCASE = "NickName";
		public static final String EMAIL = "Email";
		public static final String IP_ADDRESS = "IpAddress";
		public static final String PLAT_CODE = "PlatCode";
		public static final String SESSION_ID = "SessionId";
		public static final String EXTEND_FILED = "ExtendFiled";
		public static final String CODE = "Code";
		public static final String MESSAGE = "Message";
		public static final String DATA = "Data";
		public static final String VERIFY_CODE = "VerifyCode";
		public static final String FROM_URL = "FromUrl";
		
		public static final String COOKIE_SITE_FLAG = "cookiesiteflag";
		public static final String COOKIE_CHECK_CODE = "cookiecheckcode";
		public static final String COOKIE_ORDER_NUMBER_MASTER = "cookieordernumbermaster";
		public static final String COOKIE_ORDER_NUMBER_SLAVE = "cookieordernumberslave";
		
		/**
		 * Lowercase snake-case names here, such as grant_type and client_id, pair with the grant
		 * type values in BizConfig.UP91Config.
		 */
		public static final String CLIENT_SECRET = "client_secret";
		public static final String AUTHORIZATION = "Authorization";
		public static final String GRANT_TYPE = "grant_type";
		public static final String ACCOUNT_TYPE = "account_type";
		public static final String PASSPORT_91NAME = "passport91UserName";
		public static final String PASSPORT_91ID = "passport91id";
		public static final String CLIENT_ID = "client_id";
		/**
		 * Used as the query parameter name when a token is appended to a request URL.
		 */
		public static final String ACCESS_TOKEN = "access_token";
		public final static String MAPPING = "mapping" ;
		public final static String MAPPINGTYPE = "mappingtype" ;
		
		public static final String KEY = "key";
		public static final String PLATCODE = "platcode";
		public static final String USERNAME = "username";
		public static final String PASSWORD = "password";
		public static final String USERID = "userid";
		public static final String THIRDACCESSTOKEN = "accesstoken" ;
		/**
		 * Same text as UP91Config.REFRESH_USER_TOKEN_GRANT_TYPE, but this one names a parameter
		 * while that one is a grant_type value.
		 */
		public static final String REFRESHUSERTOKEN = "refresh_token";
	}
	
	/**
	 * 协议命令接口，每个命令对应一个资源操作接口
	 */
	public static interface Command {
		/**
		 * GETUSER and GET_USER hold the identical path "/v1/user/get".
		 */
		public static final String GETUSER = "/v1/user/get";
		/**
		 * The session id is fetched from the verify-code path.
		 */
		public static final String GET_SESSION_ID = "/v1/user/verifycode";
		
		public static final String GET_USER = "/v1/user/get";
		public static final String GET_USER_LIST = "/v1/user/list";
		
		public static final String VALID_USERNAME = "/v1/user/valid/username";
		public static final String VALID_NICKNAME = "/v1/user/valid/nickname";
		
		public static final String REGISTER = "/v1/user/register";
		public static final String CREATE_MAPPINT = "/v1/user/mapping/create" ;
		public static final String REGISTER_AND_AUTH = "/v1/user/registerandtoken" ;
		
		//映射注册并认证
		public static final String MAPPING_REGISTER_AND_AUTH = "/v1/user/mappingregisterandtoken"; 
		/**
		 * CLIENT_AUTH <br>
		 * 认证
		 */
		public static final String CLIENT_AUTH = "/v1/oauth/token";
		/**
		 * REFRESH_USER_TOKEN <br>
		 * 刷新用户token
		 */
		public static final String REFRESH_USER_TOKEN = "/v1/oauth/token";
	}
}
