/*
 * Both methods go through DateUtil.parse; b turns a failed parse, null input included, into 0.
 */
package com.nd.hy.android.hermes.assist.util;

import java.util.Date;

/**
 * 服务端日期解析（DateUtil 的简写）。
 */
public class g {

    /** 无法解析时为 null */
    public static Date a(String date) {
        return DateUtil.parse(date);
    }

    /** 毫秒；无法解析时为 0 */
    public static long b(String date) {
        Date d = DateUtil.parse(date);
        return d == null ? 0 : d.getTime();
    }
}
