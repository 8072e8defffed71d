package com.up91.android.exercise.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner: an arc turning round while shown. startDisplay shows it, cancelDisplay hides
 * it.
 */
public class ProgressBarCircularIndeterminate extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int degrees;

    public ProgressBarCircularIndeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#1E88E5"));
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void startDisplay() {
        setVisibility(View.VISIBLE);
        invalidate();
    }

    public void cancelDisplay() {
        setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, degrees, 270, false, paint);
        degrees = (degrees + 10) % 360;
        if (getVisibility() == View.VISIBLE) {
            postInvalidateDelayed(16);
        }
    }
}
