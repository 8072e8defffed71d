/*
 * Holds compile-time constants; Java copies such static final values into each class that reads
 * them, so a change needs those classes rebuilt.
 */
package com.hy.up91.android.edu.base.config;

/**
 * 应用常量：异常日志服务与小能在线咨询的接入参数
 */
public class AppConstants {
    /** 异常日志服务的应用 id 与密钥 */
    public static final int LOG_APP_ID = 91;
    public static final String LOG_APP_KEY = "edu-log-key";

    /** 小能在线咨询的企业 id、SDK 密钥与接待组 */
    public static final String CHAT_SITE_ID = "edu_1000";
    public static final String CHAT_SDK_KEY = "edu-chat-key";
    public static final String CHAT_SETTING_ID = "edu_1000_9999";
}
