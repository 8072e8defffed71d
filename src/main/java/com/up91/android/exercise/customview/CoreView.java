/*
 * Draws a five-part horizontal bar from five bitmaps, with a vertical line after each of the first
 * four parts. Each part is as wide as its share of total plus a fixed minimum. setColor and
 * setData only store values, so the caller must invalidate to have onDraw use them. The fifth
 * count is derived, so the five counts sum to total.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hy.android.commons.util.device.ResourceUtils;
import com.up91.android.exercise.R;
import com.up91.android.exercise.util.CommonUtils;

public class CoreView extends View {
    private int colorSection1;
    private int colorSection2;
    private int colorSection3;
    private int colorSection4;
    private int colorSection5;
    private int lineColor;
    /**
     * Height of area1, used as the drawn height for all five bitmaps.
     */
    private int bitMapHeight;
    private Bitmap area1;
    private Bitmap area2;
    private Bitmap area3;
    private Bitmap area4;
    private Bitmap area5;
    private int total;
    private int count1;
    private int count2;
    private int count3;
    private int count4;
    private int count5;

    private Context mContext;

    private Rect mSrcRect;
    private Rect mDestRect;
    /**
     * Minimum width of each part, 18 dp in pixels; five of these are reserved before the remaining
     * width is shared out.
     */
    private int minWith;



    public CoreView(Context context) {
        super(context);
        this.mContext = context;
        initBitmap();
    }

    public CoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initBitmap();
    }

    public CoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initBitmap();
    }

    private void initBitmap() {
        area1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_area1);
        area2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_area2);
        area3 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_area3);
        area4 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_area4);
        area5 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_area5);

        mSrcRect = new Rect();
        mDestRect = new Rect();

        bitMapHeight = area1.getHeight();
        minWith = CommonUtils.convertDpToPx(mContext, 18);
    }

    public void setColor(int color1, int color2, int color3, int color4, int color5, int lineColor) {
        this.colorSection1 = color1;
        this.colorSection2 = color2;
        this.colorSection3 = color3;
        this.colorSection4 = color4;
        this.colorSection5 = color5;
        this.lineColor = lineColor;
    }

    private int start;
    private int height;


    public void setData(int total, int count1, int count2, int count3, int count4) {
        this.total = total;
        this.count1 = count1;
        this.count2 = count2;
        this.count3 = count3;
        this.count4 = count4;
        // Example: total 10 with counts 2, 3, 1 and 4 gives count5 = 0. Counts summing above total
        // make it negative.
        this.count5 = total - count1 - count2 - count3 - count4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        //整条
        paint.setColor(colorSection1);
        // Reset on every draw; the divider ends and the helper methods below read height.
        start = 0;
        height = 8;

        // Example at width 1000 px, minWith 54, counts 2, 3, 1, 4, 0 of 10: newWidth is 730, and
        // the widths are 146+54=200, 219+54=273, 73+54=127, 292+54=346 and 0+54=54, summing to
        // 1000. Truncation to int can leave a few pixels short. With total 0, a zero count gives
        // NaN, which casts to 0 and leaves only minWith.
        int newWidth = getWidth() - (minWith * 5);
        int width1;
        width1 = (int) ((float) count1 / total * newWidth) + minWith;
        // The first part is drawn in two pieces. First a minWith-wide slice of area1, starting at
        // source x 3, is drawn at unchanged width. Then the right half of area1 is stretched over
        // the rest, so the left end is not stretched.
        mSrcRect.set(3, 0, minWith + 3, bitMapHeight);
        mDestRect.set(0, 8, minWith, bitMapHeight + 8);
        canvas.drawBitmap(area1, mSrcRect, mDestRect, new Paint());

        // When count1 adds no width, width1 equals minWith and only the left piece is drawn.
        if (width1>minWith){
            mSrcRect.set(area1.getWidth()/2, 0, area1.getWidth(), bitMapHeight);
            mDestRect.set(minWith, 8, width1, bitMapHeight + 8);
            canvas.drawBitmap(area1, mSrcRect, mDestRect, new Paint());

        }

        paint.setColor(lineColor);
        // Divider from y 0 to 24 at the right edge of the first part; each later divider sits at
        // the running sum of widths.
        canvas.drawLine(start + width1, height - 8, start + width1, height + 16, paint);

        int width2;
        width2 = (int) ((float) count2 / total * newWidth) + minWith;
        mSrcRect.set(0, 0, area2.getWidth(), bitMapHeight);
        mDestRect.set(width1, 8, width1 + width2, bitMapHeight + 8);
        canvas.drawBitmap(area2, mSrcRect, mDestRect, new Paint());
        paint.setColor(lineColor);
        canvas.drawLine(start + width1 + width2, height - 8, start + width1 + width2, height + 16, paint);


        int width3;
        width3 = (int) ((float) count3 / total * newWidth) + minWith;
        mSrcRect.set(0, 0, area3.getWidth(), bitMapHeight);
        mDestRect.set(width1 + width2, 8, width1 + width2 + width3, bitMapHeight + 8);
        canvas.drawBitmap(area3, mSrcRect, mDestRect, new Paint());
        paint.setColor(lineColor);
        canvas.drawLine(start + width1 + width2 + width3, height - 8, start + width1 + width2 + width3, height + 16, paint);

        int width4;
        width4 = (int) ((float) count4 / total * newWidth) + minWith;
        mSrcRect.set(0, 0, area4.getWidth(), bitMapHeight);
        mDestRect.set(width1 + width2 + width3, 8, width1 + width2 + width3 + width4, bitMapHeight + 8);
        canvas.drawBitmap(area4, mSrcRect, mDestRect, new Paint());
        paint.setColor(lineColor);
        canvas.drawLine(start + width1 + width2 + width3 + width4, height - 8, start + width1 + width2 + width3 + width4, height + 16, paint);


        int width5;
        width5 = (int) ((float) count5 / total * newWidth) + minWith;
        // The fifth part is split as well: all but the last 8 dp of the source is stretched over
        // the part minus 8 dp, then the last 8 dp is drawn at unchanged width at the right end.
        mSrcRect.set(0, 0, area5.getWidth() - ResourceUtils.dpToPx(mContext,8), bitMapHeight);
        mDestRect.set(width1 + width2 + width3+width4, 8, width1 + width2 + width3+width4+width5- ResourceUtils.dpToPx(mContext,8), bitMapHeight + 8);
        canvas.drawBitmap(area5, mSrcRect, mDestRect, new Paint());
        mSrcRect.set(area5.getWidth() - ResourceUtils.dpToPx(mContext,8), 0, area5.getWidth(), bitMapHeight);
        mDestRect.set(width1 + width2 + width3+width4+width5- ResourceUtils.dpToPx(mContext,8), 8, width1 + width2 + width3+width4+width5 , bitMapHeight + 8);
        canvas.drawBitmap(area5, mSrcRect, mDestRect, new Paint());

    }

    /**
     * Circle of radius 4 px centred 8 px right of start, at the current height field.
     */
    private void drawCircle(Canvas canvas, Paint paint, int start) {
        canvas.drawCircle(start + 8, height + 4, 4f, paint);
    }

    /**
     * Plain rectangle 8 px tall starting at the current height field.
     */
    private void drawRect(Canvas canvas, Paint paint, int width, int w) {
        Rect rect = new Rect(width, height, width + w, height + 8);
        canvas.drawRect(rect, paint);
    }

    /**
     * Same as drawRect but with 4 px rounded corners.
     */
    private void drawRoundRect(Canvas canvas, Paint paint, int width, int w) {
        RectF rectF = new RectF(width, height, width + w, height + 8);
        canvas.drawRoundRect(rectF, 4f, 4f, paint);

    }
}
