/*
 * Declares string constants that serve as keys. The values are compared as plain case-sensitive
 * strings, so two constants with equal values address the same entry, and constants differing only
 * in case address different ones. Interface fields are implicitly public, static and final, so the
 * repeated modifiers change nothing.
 */
package com.nd.up91.data.constants;

public interface BundleKey {

	/**
	 * Equal in value to Protocol.Fields.OAUTH_USER_NAME, although the two constants are declared
	 * independently.
	 */
	public static final String KEY_USERNAME = "username";

	public static final String KEY_PASSWORD = "password";

	public static final String KEY_CODE = "code";

	public static final String KEY_SESSION_ID = "sessionId";

	/**
	 * Holds the same value as KEY_SESSION_ID, so writing under one and reading under the other
	 * reach the same entry.
	 */
	public static final String SESSION_ID = "sessionId";

	public static final String USER_ACCESSTOKEN = "useraccesstoken";

	public static final String USER_INFO = "userInfo";

	public static final String USER_MAPPING = "userMapping";

	/**
	 * uid 用户id
	 */
	public static final String USER_KEY = "userKey";

	public static final String LOGININFO = "loginInfo";

	/**
	 * 昵称
	 */
	public static final String NICK_NAME = "nicknName";
	public static final String COURSE = "course";

	public static final String COURSE_ID = "courseId";

	public static final String CATALOG_ID = "catalogId";

	public static final String CATALOG = "catalog";

	public static final String MODULE = "module";

	public static final String BANK = "bank";

	public static final String BANK_ID = "bankId";

	/**
	 * 包含课程界面标志
	 */
	public static final String IS_CONTAIN_COURSE_DETAIL = "isContainCourseDetail";

	public static final String COURSE_JOINED_LIST = "courseJoinedList";

	/**
	 * BackStack名称
	 */
	public static final String FRAGMENT_STACK = "fragmentStack";

	public static final String VERIFY_ENTITY = "verifyEntity";

	/**
	 * 验证码
	 */
	public static final String KEY_VERIFY_CODE = "verifyCode";

	/**
	 * 消息实体对象
	 */
	public static final String MESSAGEINFO = "messageInfo";

	/**
	 * 消息id
	 */
	public static final String KEY_MESSAGE_Detail_ID = "messageId";

	public static final String PAPER = "paper";

	public static final String LOGIN_VERIFYCODE = "loginVerifyCode";

	public static final String LOGIN_SESSION = "loginSession";

	/**
	 * Shares the value "paper" with PAPER. A value put under TOTAL therefore replaces, or is read
	 * as, the one put under PAPER in the same container.
	 */
	public static final String TOTAL = "paper";

	public static final String FAVOR_LIST = "favorList";

	public static final String NEXT_LEVELS_LISTENER = "next_levels_listener";

	public static final String RESET_LEVELS_ADAPTER_LISTENER = "reset_levels_adapter_listener";

	public static final String MODULES_LIST = "moduleList";

	public static final String USERCATALOG_LIST = "usercatalog_list";

	public static final String USERCATALOG_QUESTIONTYPE = "usercatalog_questiontype";
	public static final String DONE = "done";

	public static final String USER_STATUS = "userStatus";

	/**
	 * Not the same key as USER_STATUS: this one is "paper_status", the other is "userStatus".
	 */
	public static final String USERSTATUS = "paper_status";

	public static final String KEY_MESSAGE = "message";

	/**
	 * Differs from USER_KEY only by letter case ("userkey" against "userKey"). Because string keys
	 * match case-sensitively, these are two separate entries.
	 */
	public static final String KEY_USERKEY = "userkey";

	public static final String PAPER_DETAILS = "paperDetails";

	public static final String SIMULATE = "simulate";

	public static final String IS_RETURN_CONTINUE = "IS_RETURN_CONTINUE";

	public static final String DEPTH = "depth";

	public static final String PAC_INFO = "pacInfo";

	/**
	 * 试卷列表页中填充的试卷列表，跟{@link #PAPER_STATISTICS}一起使用
	 */
	public static final String PAPER_INFOS = "paperInfos";

	/**
	 * 试卷列表页中的试卷统计信息集，跟{@link #PAPER_INFOS}一起使用
	 */
	public static final String PAPER_STATISTICS = "paperStatistics";

	/**
	 * 试卷答案状态
	 */
	public static final String PAPER_ANSWER_STATUS = "status";

	/**
	 * 试卷中的题目信息集
	 */
	public static final String PAPER_ITEM_INFO = "item";

	public static final String IS_FROM_WEB = "is_from_web";

	/**
	 * 存放试卷id，统计信息
	 */
	public static final String PAPER_IDS = "paperIds";

	public static final String TOKEN = "token";

	public static final String MODULE_LIST = "module_list";

	public static final String AUTH = "auth";

	public static final String IS_USERTOKEN_ENABLE = "isUserTokenEnable";

}
