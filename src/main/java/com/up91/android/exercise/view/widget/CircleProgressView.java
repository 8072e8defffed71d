/*
 * Draws a ring that shows progress out of 100. onDraw paints a full background circle, then an arc
 * that starts at the top (-90 degrees) and sweeps clockwise by shown/100 of 360 degrees. progress
 * holds the clamped target, while shown is the value actually drawn. setProgress either jumps
 * shown straight to the target or animates it there with a ValueAnimator that invalidates on each
 * frame.
 */
package com.up91.android.exercise.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.up91.android.exercise.R;

/**
 * A ring that shows a progress of 0 to 100, filled clockwise from the top. setProgress animates the
 * ring to the new value unless told not to.
 */
public class CircleProgressView extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    /**
     * The value being drawn. It lags progress while an animation runs, and each new animation
     * starts from it, so the ring moves on from where it currently is.
     */
    private float shown;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp, converted to pixels by the screen density; for example, density 2
        // gives 12 px.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 6);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, true);
    }

    public void setProgress(int progress, boolean animate) {
        // Clamped to 0..100, so 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        if (!animate) {
            shown = this.progress;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(shown, this.progress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke, which is centred on the oval's edge,
        // inside the view bounds.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(getResources().getColor(R.color.round_rect_progressbar_empty));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.round_rect_progressbar_normal));
        // The sweep is proportional to shown; for example, 25 gives 90 degrees, from the top round
        // to the right-hand side.
        canvas.drawArc(oval, -90, 360 * shown / MAX, false, paint);
    }
}
