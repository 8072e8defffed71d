/*
 * Process-wide app registration values kept in mutable static fields, which stay at Java defaults
 * until init fills them.
 */
package com.nd.hy.up91.sdk.config;

import com.nd.up91.biz.config.BizConfig;

/**
 * <p/>
 * 91应用注册信息
 */
public class Up91Config {

    public static String APP_CLIENT;

    public static int APP_ID;
    public static String PLAT_CODE;
    public static boolean IS_TEST;


    /**
     * Call once at startup; the test flag is also pushed into BizConfig so both modules agree.
     */
    public static void init(int appId, String appClient, String platCode, boolean isTest) {
        APP_ID = appId;
        APP_CLIENT = appClient;
        PLAT_CODE = platCode;
        IS_TEST = isTest;

        // 通知 base 模块
        BizConfig.isTest = IS_TEST;
    }
}
