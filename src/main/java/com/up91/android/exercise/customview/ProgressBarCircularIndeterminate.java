package com.up91.android.exercise.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The assist loading spinner under the names the exercise screens call: startDisplay shows it,
 * cancelDisplay hides it.
 */
public class ProgressBarCircularIndeterminate
        extends com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate {

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startDisplay() {
        startLoading();
    }

    public void cancelDisplay() {
        stopLoading();
    }
}
