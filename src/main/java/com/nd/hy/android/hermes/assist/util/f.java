/*
 * The parameters stored by a(j) are used for every window opened by a(Context, String, long), and
 * empty parameters are made when none were stored.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import cn.xiaoneng.e.j;
import cn.xiaoneng.l.c_2;

/**
 * 在线咨询：设置咨询参数，再以标题和课程打开咨询窗口。
 */
public class f {
    private static j params;

    public static void a(j chatParams) {
        params = chatParams;
    }

    public static void a(Context context, String title, long courseId) {
        j p = params != null ? params : new j();
        // The title fills field a only when that field is null, and the field is reset after the
        // call, so the shared parameters keep no title.
        boolean filled = p.a == null;
        if (filled) {
            p.a = title;
        }
        c_2.a().a(context, p, courseId);
        if (filled) {
            p.a = null;
        }
    }
}
