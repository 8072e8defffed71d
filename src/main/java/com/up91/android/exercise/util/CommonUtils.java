/*
 * Static helpers for the exercise screens: dp to pixel conversion, percentage and duration text,
 * screen height, network state, and trimming of number strings. They keep no state, so each call
 * depends only on its arguments and the device.
 */
package com.up91.android.exercise.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.math.BigDecimal;
import java.util.Locale;

public class CommonUtils {

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel: 3dp at density 1.5 is 4.5, plus
     * 0.5 gives 5.
     */
    public static int convertDpToPx(Context context, int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * A ratio as a percentage, rounded half up to the given number of decimals: (0.8567, 1) gives
     * "85.7%", (0.85, 0) "85%".
     */
    public static String formatNumber(double value, int decimals) {
        // valueOf goes through the double's string form, so 0.1 stays 0.1 and not its binary
        // expansion. movePointRight(2) then turns 0.8567 into 85.67 before rounding.
        return BigDecimal.valueOf(value).movePointRight(2).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString() + "%";
    }

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on: 65 gives "01:05", 3725 "01:02:05".
     */
    public static String formatUseTime(int seconds) {
        // Hours are not capped at 24: 90000 seconds gives "25:00:00".
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
    }

    public static int getDisplayHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network, the result is false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Drops trailing zeros and a trailing dot: "85.50" gives "85.5", "85.0" gives "85".
     */
    public static String subZeroAndDot(String number) {
        // indexOf greater than 0 needs a dot after the first character, so integers such as "850"
        // keep their zeros.
        if (number.indexOf(".") > 0) {
            // The lazy 0+? still has to reach the end anchor, so all trailing zeros go and
            // "85.500" becomes "85.5"; a dot left bare is then removed.
            number = number.replaceAll("0+?$", "").replaceAll("[.]$", "");
        }
        return number;
    }
}
