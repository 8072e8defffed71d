package com.nd.hy.android.hermes.assist.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates as the servers write them.
 */
public class DateUtil {
    /** "/Date(ms+0800)/": milliseconds since the epoch, the zone only telling the writer's. */
    private static final Pattern MILLIS = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");
    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Reads "/Date(ms+0800)/", "yyyy-MM-ddTHH:mm:ss" (fractions of a second ignored), "yyyy-MM-dd HH:mm:ss",
     * "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" in local time.
     *
     * @return the date, or null when the text has none of these forms
     */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        Matcher millis = MILLIS.matcher(text);
        if (millis.matches()) {
            return new Date(Long.parseLong(millis.group(1)));
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }
}
