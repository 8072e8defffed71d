/*
 * Static helpers for the exercise views: the visible window height, and display text for scores
 * and durations.
 */
package com.nd.up91.module.exercise.view.helper;

import android.graphics.Rect;
import android.view.Window;
import android.widget.TextView;

/**
 * 视图相关的小工具
 */
public class ViewHelper {

    private ViewHelper() {
    }

    /**
     * 窗口可见区域的高度（不含状态栏）
     */
    public static int getRealDisplayHeight(Window window) {
        Rect frame = new Rect();
        // Fills frame with the part of the window not covered by system decorations such as the
        // status bar.
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height();
    }

    /**
     * 整数分不带小数，否则保留一位小数，如 100 分、85.5 分
     */
    public static String genScoreString(float score) {
        // The cast truncates, so 85.5 gives 85, which differs and selects "%.1f". A value of 100.0
        // gives 100, which matches and prints "100". The format uses the default locale for the
        // decimal mark.
        int fix = (int) score;
        return fix == score ? String.valueOf(fix) : String.format("%.1f", score);
    }

    /**
     * 如 3725 秒为 "1小时2分5秒"，0 秒为 "0秒"
     */
    public static String genTimeString(int seconds) {
        // Splits the seconds into hours, minutes and remaining seconds; 3725 gives 1, 2 and 5.
        // Zero parts are skipped, but seconds are written when nothing else was, so 3600 gives
        // "1小时" and 0 gives "0秒".
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append("小时");
        }
        if (minutes > 0) {
            builder.append(minutes).append("分");
        }
        if (secs > 0 || builder.length() == 0) {
            builder.append(secs).append("秒");
        }
        return builder.toString();
    }

    public static void setTimeForPaper(TextView textView, int seconds) {
        textView.setText(genTimeString(seconds));
    }
}
