package com.nd.hy.android.hermes.assist.base;

/**
 * 网站地址配置。
 */
public class c_2 {
    /** 网站根地址（课程页为 i + "/course/<id>"）；指向本机后台。 */
    public static String i = "http://127.0.0.1:8091";
}
