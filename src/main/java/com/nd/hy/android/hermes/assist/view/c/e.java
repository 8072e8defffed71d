/*
 * The last id passed to a(int) is what a() returns, for the whole process, with no
 * synchronization.
 */
package com.nd.hy.android.hermes.assist.view.c;

/**
 * 当前主题：切换主题时记下主题样式 id。
 */
public class e {
    private static int theme;

    /** 当前主题样式 id，未设置时为 0 */
    public static int a() {
        return theme;
    }

    public static void a(int themeResId) {
        theme = themeResId;
    }
}
