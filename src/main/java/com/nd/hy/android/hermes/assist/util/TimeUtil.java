package com.nd.hy.android.hermes.assist.util;

import java.util.Date;

/**
 * Conversions of server time texts.
 */
public class TimeUtil {

    /**
     * @return the milliseconds of a time text DateUtil reads, or 0 when it reads none
     */
    public static long toMillis(String text) {
        Date date = DateUtil.parse(text);
        return date == null ? 0 : date.getTime();
    }
}
