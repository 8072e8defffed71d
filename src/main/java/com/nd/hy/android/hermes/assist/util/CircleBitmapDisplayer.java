/*
 * Crops a loaded bitmap to a centred square and masks it to a circle before the image loader sets
 * it on an ImageView. display accepts only ImageViewAware targets and passes the bitmap to
 * roundCorners, which picks the dimensions to crop from; getRoundedCornerBitmap then draws onto
 * new ARGB_8888 bitmaps. With needBound set, the circle is inset three pixels and drawn twice,
 * leaving a transparent margin around it. An OutOfMemoryError while drawing leaves the original
 * bitmap to be shown.
 */
package com.nd.hy.android.hermes.assist.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.L;

/**
 * Displays bitmap in ImageView cropped to a circle, optionally with a border.<br />
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {
    /**
     * When true, the circle is inset three pixels from each edge of the square; the no-argument
     * constructor leaves it false.
     */
    private boolean needBound = false;

    /**
     * Creates a new instance of CircleBitmapDisplayer.
     */
    public CircleBitmapDisplayer() {
        needBound = false;
    }

    public CircleBitmapDisplayer(boolean needBound) {
        this.needBound = needBound;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedForm) {
        // Other ImageAware wrappers fail fast with IllegalArgumentException rather than being
        // drawn into.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        Bitmap roundedBitmap = roundCorners(bitmap, imageAware);
        imageAware.setImageBitmap(roundedBitmap);
    }

    /**
     * Add round corners for image
     *
     * @param bitmap
     * @param imageAware
     * @return
     */
    public Bitmap roundCorners(Bitmap bitmap, ImageAware imageAware) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // 通过屏幕大小和自适应规理取得高宽值
        int vw = imageAware.getWidth();
        int vh = imageAware.getHeight();

        Log.e("HYK", "bw = " + bw + " , bh = " + bh + " , vw = " + vw + " , vh = " + vh);

        ImageSize imageSize = new ImageSize(bw, bh);
        ImageSizeUtils.defineTargetSizeForView(imageAware, imageSize);

        // When the view is not measured yet (zero or negative size), the image loader's sizing
        // rules, seeded with the bitmap size, supply fallback dimensions.
        if (vw <= 0 || vh <= 0) {
            imageSize = ImageSizeUtils.defineTargetSizeForView(imageAware, imageSize);
            vw = imageSize.getWidth();
            vh = imageSize.getHeight();
        }
        // If drawing throws OutOfMemoryError, bitmap still refers to the original, which is then
        // returned uncropped.
        try {
            // The bitmap's own size wins whenever both sides are non-zero, so the view size only
            // matters when one bitmap dimension is zero.
            if (bw != 0 && bh != 0) {
                bitmap = getRoundedCornerBitmap(bitmap, bw, bh);
            } else {
                bitmap = getRoundedCornerBitmap(bitmap, vw, vh);
            }

        } catch (OutOfMemoryError e) {
            Log.e("HYK", "getRoundedCornerBitmap OutOfMemoryError");
            L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
        }
        return bitmap;
    }

    /**
     * 获得圆角图片
     *
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int width, int height) {
        if (null == bitmap)
            return bitmap;
        Bitmap curBitmap = null;
        // The crop is a min-by-min square centred on the longer side. Example: 200 wide by 301
        // high gives min 200 and realY = 101 / 2 = 50 (integer division runs before the 0.5 is
        // added), keeping rows 50 to 249.
        int min = Math.min(width, height);
        boolean eqWidthHeight = width == height;
        boolean lessWidthHeight = width < height;
        int realX = 0;
        int realY = 0;
        if (!eqWidthHeight) {
            if (true == lessWidthHeight) {
                // 按照宽度裁剪
                realY = (int) (((height - width) / 2) + 0.5f);
            } else {
                // 按照高度裁剪
                realX = (int) (((width - height) / 2) + 0.5f);
            }
        }
        // Drawing happens on a mutable ARGB_8888 copy, so the caller's bitmap is not drawn on or
        // recycled.
        curBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas curCanvas = new Canvas(curBitmap);
        Paint curPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curPaint.setStyle(Paint.Style.FILL);
        curPaint.setColor(Color.WHITE);
        curCanvas.saveLayer(realX, realY, min, min, curPaint, Canvas.ALL_SAVE_FLAG);
        curCanvas.restore();
        curPaint.reset();
        // 裁剪原图片
        curBitmap = Bitmap.createBitmap(curBitmap, realX, realY, min, min);
        if (null == curBitmap) {
            return bitmap;
        }
        // 利用原图像 创建等大的bitmap 背景图
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.WHITE);
        Bitmap clipBitmap = null;
        try {
            // If the square mask bitmap cannot be allocated, the square crop is returned without
            // the circle.
            clipBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            Log.e("HYK", "create clipBitmap IllegalArgumentException");
            L.e(e, "Can't create bitmap with rounded corners. IllegalArgumentException.");
            return curBitmap;
        }

        // 利用背景图创建新画布
        Drawable imageDrawable = new BitmapDrawable(curBitmap);
        Canvas canvas = new Canvas(clipBitmap);
        RectF rect = new RectF(0, 0, min, min);
        RectF rectPath;
        if(needBound){
            rectPath = new RectF(3, 3, min-3, min-3);
        }else{
            rectPath = new RectF(0, 0, min, min);
        }
        // Two 180-degree arcs over rectPath trace a full circle, which is filled opaque white as
        // the mask.
        Path path = new Path();
        path.arcTo(rectPath, 0, 180);
        path.arcTo(rectPath, 180, 180);
        path.close();
        canvas.drawPath(path, maskPaint);
        // 设置 Xfermode
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        imageDrawable.setBounds(0, 0, min, min);
        canvas.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
        imageDrawable.draw(canvas);
        canvas.restore();
        // Without a margin, the square crop is recycled and the circle bitmap becomes the result.
        if (false == needBound) {
            maskPaint.reset();
            path.reset();
            curBitmap.recycle();
            bitmap = clipBitmap;
        } else {
            // need bound
            Drawable clipImageDrawable = new BitmapDrawable(clipBitmap);
            Bitmap boundBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
            Canvas clipCanvas = new Canvas(boundBitmap);
            RectF clipRect = new RectF(0, 0, min, min);

            maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setColor(Color.WHITE);
            // The path was not reset after the first draw, so these arcs are appended to the same
            // circle outline.
            path.arcTo(rectPath, 0, 180);
            path.arcTo(rectPath, 180, 180);
            path.close();
            clipCanvas.drawPath(path, maskPaint);

            // SRC_ATOP draws the circled image only where the new white circle is opaque, keeping
            // the three-pixel inset transparent.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            clipImageDrawable.setBounds(0, 0, min, min);
            clipCanvas.saveLayer(clipRect, maskPaint, Canvas.ALL_SAVE_FLAG);
            clipImageDrawable.draw(clipCanvas);
            clipCanvas.restore();
            maskPaint.reset();
            path.reset();
            // Both intermediates are recycled; only boundBitmap is handed back.
            clipBitmap.recycle();
            curBitmap.recycle();
            bitmap = boundBitmap;
        }
        return bitmap;
    }
}
