/*
 * A null date gives an empty string; other dates use Chinese locale symbols and the default time
 * zone.
 */
package com.nd.hy.android.hermes.assist.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。
 */
public class q {

    public static String a(Date date, String format) {
        return date == null ? "" : new SimpleDateFormat(format, Locale.CHINA).format(date);
    }
}
