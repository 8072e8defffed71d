package com.nd.hy.android.hermes.assist.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps as shown beside user content.
 */
public class TimeFormat {

    /**
     * @param timeMillis milliseconds since the epoch
     * @return the local date and time, "yyyy-MM-dd HH:mm"
     */
    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
