package com.up91.android.exercise.util;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Counts a number shown in a TextView up (or down) from one text to another, keeping the end
 * text's suffix: ("15%", "55%") shows 15%, 16%, … 55%.
 */
public class TextAnimUtils {

    public static void setTextAnim(final TextView textView, String start, final String end) {
        final String suffix = end.replaceAll("^-?\\d+", "");
        int from = Integer.parseInt(start.replaceAll("[^-\\d]", ""));
        int to = Integer.parseInt(end.replaceAll("[^-\\d]", ""));
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(animation.getAnimatedValue() + suffix);
            }
        });
        textView.setText(start);
        animator.start();
    }
}
