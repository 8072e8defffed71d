/*
 * Singleton whose two methods forward to AssistContext: one returns the current course id as text,
 * the other the local clock shifted by the stored server offset.
 */
package com.nd.hy.android.hermes.assist;

/**
 * 应用运行上下文（AssistContext 的简写）：缓存键后缀与服务器时间。
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    /** 缓存键后缀 */
    public String b() {
        return AssistContext.getInstance().getCacheKeySuffix();
    }

    /** 当前服务器时间（毫秒） */
    public long c() {
        return AssistContext.getInstance().getServerTimeMillis();
    }
}
