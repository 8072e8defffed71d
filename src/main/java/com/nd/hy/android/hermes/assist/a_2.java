package com.nd.hy.android.hermes.assist;

/**
 * 本次运行中的开关。
 */
public class a_2 {
    /** 本次运行已允许用移动网络看视频 */
    public static boolean b;
}
