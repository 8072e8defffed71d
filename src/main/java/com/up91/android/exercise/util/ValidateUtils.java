/*
 * Checks phone numbers against one precompiled pattern; null input returns false instead of
 * throwing.
 */
package com.up91.android.exercise.util;

import java.util.regex.Pattern;

public class ValidateUtils {

    /**
     * A 1, then a digit from 3 to 9, then nine more digits; "12812345678" fails on its second
     * digit.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * An 11-digit mainland mobile number, e.g. "13812345678".
     */
    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
