/*
 * Spins its image whenever the view is attached and set VISIBLE. Attaching and each setVisibility
 * call go through updateAnimation, which starts an endless rotation if none is running and clears
 * it otherwise; detaching clears it. A fresh animation is built at each start, so a detach and
 * reattach begins again at 0 degrees.
 */
package com.nd.up91.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.nd.up91.ui.R;

/**
 * A spinner: its src drawable turns round while the view is shown.
 * @attr ref R.styleable#LoadingView
 */
public class LoadingView extends ImageView {

    /**
     * Milliseconds per full turn; with the linear interpolator the image turns a steady 360
     * degrees each second.
     */
    private static final long TURN_DURATION = 1000;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        // Only a present src attribute replaces the drawable, so without it the image the
        // superclass set stays.
        if (t.hasValue(R.styleable.LoadingView_src)) {
            setImageDrawable(t.getDrawable(R.styleable.LoadingView_src));
        }
        t.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (getVisibility() == View.VISIBLE) {
            // Repeated VISIBLE calls find the running turn and leave it alone instead of
            // restarting it.
            if (getAnimation() == null) {
                RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                turn.setDuration(TURN_DURATION);
                turn.setInterpolator(new LinearInterpolator());
                turn.setRepeatCount(Animation.INFINITE);
                startAnimation(turn);
            }
        } else {
            clearAnimation();
        }
    }
}
