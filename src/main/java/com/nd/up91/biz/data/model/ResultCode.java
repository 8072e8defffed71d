/*
 * Pairs numeric result codes with user-facing messages that NDValidator puts into each
 * BizException it throws. The codes fall into bands: 0 means success, 400xxx means input errors,
 * 401xxx means token expiry, and 500500 means an API exception. Names mostly match across the two
 * interfaces, but some descriptions have no code of their own, such as EmptyEmail and
 * EmptyVerifyCode. Those are thrown alongside a neighbouring code, for example Code.EmptyUserName
 * with Description.EmptyEmail.
 */
package com.nd.up91.biz.data.model;

/**
 * 错误码及错误描述
 * 
 */
public interface ResultCode {

	public interface Code {
		
		/**
		 * 请求成功<br>
		 */
		public static final int SUCCESS = 0;
		/**
		 * The two token-expiry codes share the 401 band, kept apart from the 400 input errors.
		 */
		public final static int TOKEN_EXPIRE_ONE_MONTH = 401000; //登陆accesstoken 过期
		public static final int EmptyUserName = 400001;
		public static final int EmptyPassword = 400002;
		public static final int EmptyNickName = 400003;
		public static final int EmptyUserForBind = 400024;
		public static final int InvalidUserName = 400011;
		public static final int InvalidUserNameLength = 400012;
		public static final int InvalidEmail = 400013;
		public static final int InvalidMobileNumber = 400014;
		public static final int InvalidPassword = 400015;
		public static final int InvalidPasswordLength = 400016;
		public static final int InvalidNickNameLength = 400017;
		public final static int TOKEN_EXPIRE_ONE_WEEK = 401408; //个人验证信息已经失效
		/**
		 * NDValidator also uses this code when the verify code is empty.
		 */
		public static final int InvalidVerifyCode = 400023;
		public static final int RepeatedUserName = 400021;
		public static final int RepeatedNickName = 400022;
		public static final int ApiException = 500500;
	}

	/**
	 * Members of an interface are implicitly public and static, so Description is as reachable as
	 * Code even without the modifier.
	 */
	interface Description {
		public static final String SUCCESS = "成功";
		public static final String EmptyUserName = "请输入账号";
		public static final String EmptyPassword = "请输人密码";
		public static final String EmptyEmail = "请输入邮箱";
		public static final String EmptyNickName = "请输人昵称";
		public static final String EmptyUserForBind = "用户未绑定";
		public static final String InvalidUserName = "用户名格式错误";
		public static final String InvalidUserNameLength = "用户名长度错误";
		public static final String InvalidEmail = "邮箱输入的格式错误";
		public static final String InvalidUserNameEmail = "请输入您的常用邮箱作为注册账号";
		public static final String InvalidRegisterUserNameLength = "邮箱长度错误";
		public static final String InvalidMobileNumber = "手机号码的格式错误";
		public static final String InvalidPassword = "密码为数字和字母构成，不可包含符号";
		/**
		 * The limits in these texts repeat NDValidator's constants (7 to 12, 1 to 50 and 3 to 20),
		 * so changing a constant needs a matching text change.
		 */
		public static final String InvalidPasswordLength = "密码应为7~12位半角字符，可含字母、数字,区分大小写";
		public static final String InvalidLoginPasswordLength = "密码长度应为1~50位半角字符，可含字母、数字,区分大小写";
		public static final String InvalidNickNameLength = "昵称应为3到20个字符";
		public static final String InvalidVerifyCode = "验证码错误";
		public static final String EmptyVerifyCode = "请输入验证码";
		public static final String RepeatedUserName = "重复的用户名";
		public static final String RepeatedNickName = "重复的昵称";
		public static final String ApiException = "系统接口异常";
	}
}
