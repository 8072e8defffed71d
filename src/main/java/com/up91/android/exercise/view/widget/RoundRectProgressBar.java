package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.up91.android.exercise.R;

/**
 * Rounded rectangle progress bar widget.
 * The progress is drawn clockwise along the outline, starting at the top-left corner.
 */
public class RoundRectProgressBar extends View{

    /**
     * Percent scale for progress; progress / MAX_PROGRESS is the fraction of the outline drawn in
     * the progress colour.
     */
    private static final int MAX_PROGRESS = 100;
    
    private Paint progressPaint = new Paint();
    private Paint emptyPaint = new Paint();
    private int progress;
    private int width;
    private int height;
    private int radius;
    private int paintStrokeWidth;
    //prevent cut of the jagged edge(when stroke width is too large)
    private float painPadding;
    
    private int warnProgress = 92;
    private boolean isWarn;

    
    public RoundRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializePainters();
    }

    public RoundRectProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializePainters();
    }
    
    void initializePainters(){
        
        // Sizes come from dimension resources, not layout attributes, so every instance has the
        // same geometry.
        width = getResources().getDimensionPixelSize(R.dimen.rrpb_width);
        height = getResources().getDimensionPixelSize(R.dimen.rrpb_height);
        radius = getResources().getDimensionPixelSize(R.dimen.rrpb_radius);
        paintStrokeWidth = getResources().getDimensionPixelSize(R.dimen.rrpb_paintStrokeWidth);
        painPadding = getResources().getDimensionPixelSize(R.dimen.rrpb_painPadding);
        //normal colour paint
        progressPaint.setColor(getResources().getColor(R.color.round_rect_progressbar_normal));
        progressPaint.setStrokeWidth(paintStrokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        
        //empty colour paint
        emptyPaint.setColor(getResources().getColor(R.color.round_rect_progressbar_empty));
        emptyPaint.setStrokeWidth(paintStrokeWidth);
        emptyPaint.setAntiAlias(true);
        emptyPaint.setStyle(Paint.Style.STROKE);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        //total length of the outline: straight lines plus four quarter-circle corners.
        /*
         * total = (w + h) * 2 - 8 * r + 2 * PI * r;
         * corner length (one quarter circle) = PI * r / 2
         * progressLength = total * percent
         */
        double progressLength = (width + height) * 2 - radius * 8 + 2 * Math.PI * radius;
        // One quarter-circle of the outline. With width 200, height 40 and radius 20: total = 480
        // - 160 + 125.66 = 445.66 and corner = 31.42. The branch thresholds below add up to that
        // total only when height == 2 * radius.
        double corner = Math.PI * radius / 2;
        // Converts percent to a length along the outline. With the numbers above, progress 50
        // gives 222.83. That falls in the corner_1 branch: (222.83 - 31.42 - 160) / 62.83 = 0.5, a
        // 90 degree sweep, so the head sits midway round the right end.
        progressLength = progress * progressLength / MAX_PROGRESS;
        
        // Bounding box of the left circle, inset by painPadding on every side so the stroke is not
        // clipped at the view edge. drawArc angles start at 3 o'clock and run clockwise, so -180
        // is the left point and -90 the top.
        RectF rectL = new RectF(0f + painPadding, 0f + painPadding, radius * 2 - painPadding, radius * 2 - painPadding);
        // Spans the full height, so its 180 degree arc from -90 covers the whole right end, top to
        // bottom.
        RectF rectR = new RectF(width - radius * 2 + painPadding, 0f + painPadding, width - painPadding, height - painPadding);
        // Each branch paints the finished segments with progressPaint and the rest with
        // emptyPaint, so the full outline is redrawn every frame.
        if(progressLength <= corner){//onCorner_0
            //corner_0 progress
            canvas.drawArc(rectL, -180, 90 * (float)(progressLength / corner), false, progressPaint);
            //corner_0 empty
            canvas.drawArc(rectL, -180 + 90 * (float)(progressLength / corner), 90 * (float)(1.0 - progressLength / corner), false, emptyPaint);
            //top line empty
            canvas.drawLine(radius, 0f + painPadding, width - radius, 0f + painPadding, emptyPaint);
            //corner_1 empty
            canvas.drawArc(rectR, -90, 180, false, emptyPaint);
            //bottom line empty
            canvas.drawLine(width - radius, height - painPadding, radius, height - painPadding, emptyPaint);
            //corner_2 empty
            canvas.drawArc(rectL, 90, 90, false, emptyPaint);
        }
        else if(progressLength <= width - radius * 2 + corner){//on corner_0 top width line
            //corner_0 progress
            canvas.drawArc(rectL, -180, 90, false, progressPaint);
            //top line progress
            canvas.drawLine(radius, 0f + painPadding, (float)(radius + (progressLength - corner)), 0f + painPadding, progressPaint);
            //top line empty
            canvas.drawLine((float) (radius + (progressLength - corner)), 0f + painPadding, width - radius, 0f + painPadding, emptyPaint);
            //corner_1 empty
            canvas.drawArc(rectR, -90, 180, false, emptyPaint);
            //bottom line
            canvas.drawLine(width - radius, height - painPadding, radius, height - painPadding, emptyPaint);
            //corner_2 empty
            canvas.drawArc(rectL, 90, 90, false, emptyPaint);
        }
        else if(progressLength <= width - radius * 2 + corner * 3) { //on corner_1
            //corner_0 progress
            canvas.drawArc(rectL, -180, 90, false, progressPaint);
            //top line progress
            canvas.drawLine(radius, 0f + painPadding, width - radius, 0f + painPadding, progressPaint);
            //corner_1 progress
            canvas.drawArc(rectR, -90, 180 * (float)((progressLength - corner - (width - radius * 2)) / (2 * corner)), false, progressPaint);
            //corner_1 empty
            canvas.drawArc(rectR, -90 + 180 * (float)((progressLength - corner - (width - radius * 2)) / (2 * corner)), 180 * (float)(1 - (progressLength - corner - (width - radius * 2)) / (2 * corner)), false, emptyPaint);
            //bottom line
            canvas.drawLine(width - radius, height - painPadding, radius, height - painPadding, emptyPaint);
            //corner_2 empty
            canvas.drawArc(rectL, 90, 90, false, emptyPaint);
        }
        else if(progressLength <= width * 2 - radius * 4 + corner * 3) { //on bottom line
            //corner_0 progress
            canvas.drawArc(rectL, -180, 90, false, progressPaint);
            //top line progress
            canvas.drawLine(radius, 0f + painPadding, width - radius, 0f + painPadding, progressPaint);
            //corner_1 progress
            canvas.drawArc(rectR, -90, 180, false, progressPaint);
            //bottom line progress
            canvas.drawLine(width - radius, height - painPadding, (float)(width - radius - (progressLength - (width - radius * 2 + corner * 3))), height - painPadding, progressPaint);
            //bottom line empty
            canvas.drawLine((float)(width - radius - (progressLength - (width - radius * 2 + corner * 3))), height - painPadding, radius, height - painPadding, emptyPaint);
            //corner_2 empty
            canvas.drawArc(rectL, 90, 90, false, emptyPaint);
        }
        else { //on corner_2
            //corner_0 progress
            canvas.drawArc(rectL, -180, 90, false, progressPaint);
            //top line progress
            canvas.drawLine(radius, 0f + painPadding, width - radius, 0f + painPadding, progressPaint);
            //corner_1 progress
            canvas.drawArc(rectR, -90, 180, false, progressPaint);
            //bottom line progress
            canvas.drawLine(width - radius, height - painPadding, radius, height - painPadding, progressPaint);
            //corner_2 progress
            canvas.drawArc(rectL, 90, (float) (90 * (progressLength - (width * 2 - radius * 4 + corner * 3)) / corner), false, progressPaint);
            //corner_2 empty
            canvas.drawArc(rectL, (float) (90 + 90 * (progressLength - (width * 2 - radius * 4 + corner * 3)) / corner), (float) (90 * (1.0 - (progressLength - (width * 2 - radius * 4 + corner * 3)) / corner)), false, emptyPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always the dimension-resource size.
        width = getResources().getDimensionPixelSize(R.dimen.rrpb_width);
        height = getResources().getDimensionPixelSize(R.dimen.rrpb_height);
        setMeasuredDimension(width, height);
    }

    /**
     * 
     * @param progress colour progress, taken modulo 100 except that 100 itself is kept
     */
    public void setProgress(int progress) {
        // 100 is kept so a full bar is drawn; other values wrap. Java's remainder keeps the sign, so
        // negative input stays negative.
        this.progress = progress == MAX_PROGRESS ? MAX_PROGRESS : progress % MAX_PROGRESS;
        // The colour is chosen from the current isWarn flag, so setWarning must come before
        // setProgress for it to take effect.
        if(isWarning()){
            progressPaint.setColor(getResources().getColor(R.color.round_rect_progressbar_warning));
        }else{
            progressPaint.setColor(getResources().getColor(R.color.round_rect_progressbar_normal));
        }
        invalidate();
    }

    public void setWarnProgress(int warnProgress) {
        this.warnProgress = warnProgress;
    }

    public int getProgressColor(){
        return isWarning() ? getResources().getColor(R.color.round_rect_progressbar_warning) : getResources().getColor(R.color.round_rect_progressbar_normal);
    }
    
    private boolean isWarning(){
        return isWarn;
    }
    
    /**
     * Only stores the flag; the colour and the drawn bar change on the next setProgress.
     */
    public void setWarning(boolean isWarn){
        this.isWarn = isWarn;
    }
}
