/*
 * Stores named fields in a string map, either parsed from an "&"-separated list of key=value pairs
 * or set one by one. Each named getter and setter reads or writes the map under a fixed GUID-style
 * key.
 */
package com.nd.up91.biz.login;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MessageInfo implements Serializable {
	/**
	 * 3.		8D86E0CC-3E73-4d40-B849-55E6E63F9A08：用户ID
	 */
	private final static String KEY_USERID = "8D86E0CC-3E73-4d40-B849-55E6E63F9A08";
	/**
	 * 4.		689CFFF9-7996-407d-A0DC-C834CE0B56A3：CookieOrderNumberMaster 订单号信息
	 */
	private final static String KEY_COOKIE_ORDER_NUMBER_MASTER = "689CFFF9-7996-407d-A0DC-C834CE0B56A3";
	/**
	 * 5.		6ACA984D-8C96-4f45-9DE4-EABE9161375B：CookieOrderNumberSlave 读取失败订单号信息
	 */
	private final static String KEY_COOKIE_ORDER_NUMBER_SLAVE = "6ACA984D-8C96-4f45-9DE4-EABE9161375B";
	/**
	 * 6.		6E3A37BE-A0BD-4b9b-87A3-3323C3806ADD：CookieCheckCode 授权验证吗
	 */
	private final static String KEY_COOKIE_CHECK_CODE = "6E3A37BE-A0BD-4b9b-87A3-3323C3806ADD";
	/**
	 * 7.		C201DE9A-536B-428d-88E4-4F8665742D12：SiteFlag 站点标识
	 */
	private final static String KEY_COOKIE_SITE_FLAG = "C201DE9A-536B-428d-88E4-4F8665742D12";

	/**
	 * Holds parsed and set values alike; a later parse or setter overwrites an earlier value under
	 * the same key.
	 */
	private Map<String, String> infos;

	public MessageInfo(String message) {
		infos = new HashMap<String, String>();
		parseString(message);
	}

	/**
	 * Each argument is stored even when null, since HashMap accepts null values. The getter then
	 * returns null, just as for a missing key.
	 */
	public MessageInfo(String userid, String cookieOrderNumberMaster,
			String cookieOrderNumberSlave, String cookieSiteFlag,
			String cookieCheckCode) {
		infos = new HashMap<String, String>();
		setUserId(userid);
		setCookieOrderNumberMaster(cookieOrderNumberMaster);
		setCookieOrderNumberSlave(cookieOrderNumberSlave);
		setKeyCookieSiteFlag(cookieSiteFlag);
		setCookieCheckCode(cookieCheckCode);
	}

	/**
	 * Merges into the existing map rather than replacing it; keys not in the new message keep
	 * their old values.
	 */
	public void setMessage(String message) {
		parseString(message);
	}

	private void parseString(String message) {
		if (message == null) {
			return;
		}
		// Pairs that do not split into exactly two parts are dropped. In "a=1&b=2=3&c&d=" only a=1
		// is kept, since "b=2=3" gives three parts and both "c" and "d=" give one.
		String[] kvs = message.split("&");
		for (int i = 0; i < kvs.length; i++) {
			String[] kv = kvs[i].split("=");
			if (kv.length == 2) {
				infos.put(kv[0], kv[1]);
			}
		}
	}

	/**
	 * Returns null for a key that was never parsed or set.
	 */
	public String getInfo(String key) {
		return infos.get(key);
	}
	/**
	 * 获取用户ID
	 */
	public String getUserId() {
		return getInfo(KEY_USERID);
	}
	/**
	 * 设置用户ID
	 */
	public void setUserId(String userId) {
		infos.put(KEY_USERID, userId);
	}
	/**
	 * 获取订单号信息
	 */
	public String getCookieOrderNumberMaster() {
		return getInfo(KEY_COOKIE_ORDER_NUMBER_MASTER);
	}
	/**
	 * 设置订单号信息
	 */
	public void setCookieOrderNumberMaster(String cookieOrderNumberMaster) {
		infos.put(KEY_COOKIE_ORDER_NUMBER_MASTER, cookieOrderNumberMaster);
	}
	/**
	 * 获取读取失败订单号信息
	 */
	public String getCookieOrderNumberSlave() {
		return getInfo(KEY_COOKIE_ORDER_NUMBER_SLAVE);
	}
	/**
	 * 设置读取失败订单号信息
	 */
	public void setCookieOrderNumberSlave(String cookieOrderNumberSlave) {
		infos.put(KEY_COOKIE_ORDER_NUMBER_SLAVE, cookieOrderNumberSlave);
	}
	/**
	 * 获取授权验证码
	 */
	public String getCookieCheckCode() {
		return getInfo(KEY_COOKIE_CHECK_CODE);
	}
	
	public void setCookieCheckCode(String cookieCheckCode) {
		infos.put(KEY_COOKIE_CHECK_CODE, cookieCheckCode);
	}
	/**
	 * 获取站点标识
	 */
	public String getKeyCookieSiteFlag() {
		return getInfo(KEY_COOKIE_SITE_FLAG);
	}
	/**
	 * 设置站点标识
	 */
	public void setKeyCookieSiteFlag(String keyCookieSiteFlag) {
		infos.put(KEY_COOKIE_SITE_FLAG, keyCookieSiteFlag);
	}
}
