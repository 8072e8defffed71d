/*
 * Static helpers: the network check goes through NetStateUtil, the flag read and clear share one
 * private preferences file, price text is normalized with BigDecimal, and dp values become pixels.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import java.math.BigDecimal;

/**
 * 常用工具：网络状态、标记位、价格文字、尺寸换算。
 */
public class e {
    /**
     * File shared by the flag read and clear; a flag never written reads as false.
     */
    static final String FLAG_SP = "assist_flags";

    /** 网络是否可用 */
    public static boolean a(Context context) {
        return NetStateUtil.isNetworkAvailable(context);
    }

    /** 标记位是否已设置 */
    public static boolean a(Context context, String name) {
        return context.getSharedPreferences(FLAG_SP, Context.MODE_PRIVATE).getBoolean(name, false);
    }

    /** 清除标记位 */
    public static void b(Context context, String name) {
        context.getSharedPreferences(FLAG_SP, Context.MODE_PRIVATE).edit().remove(name).apply();
    }

    /** 价格文字：去掉多余的 0，如 "9.90" 为 "9.9"，"10.0" 为 "10" */
    public static String a(String price) {
        try {
            // toPlainString keeps "100.00" as "100", where toString after stripping zeros would
            // give "1E+2".
            return new BigDecimal(price).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException ex) {
            // Text that is not a number, such as "free", comes back unchanged.
            return price;
        }
    }

    /** dp 转 px */
    public static int a(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest for positive values: 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
