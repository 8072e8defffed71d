/*
 * Looks up the key in the private preferences file named SP_NAME, read through the application
 * context; an unknown key gives null.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;

/**
 * 在线参数：统计服务下发的开关值（保存在本地），没有时为 null。
 */
public class n {
    static final String SP_NAME = "online_config";

    public static String b(String key) {
        return AppContextUtil.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
