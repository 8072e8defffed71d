package com.up91.android.exercise.util.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.nd.up91.core.util.DensityUtil;

/*
重要类，
1、该类用于填充TextView内容中的Image标签
2、绘制图片
 */
public class URLDrawableProxy extends BitmapDrawable {

	private BitmapDrawable drawable;
    private boolean isScale;
	
	public URLDrawableProxy() {}
	
	public  BitmapDrawable getDrawable(){
		return this.drawable;
	}
	
	/**
	 * @remark 加载图片至drawable对象
	 */
	@SuppressWarnings("deprecation")
	protected void setBitmapResource(Context context, Bitmap bitmap, int limitWidth){
		this.drawable = new BitmapDrawable(context.getResources(), bitmap);
		
		DensityUtil densityUtil = DensityUtil.from(context);
		
		// Bitmap pixels are treated as dp. At density 2, a 600px-wide bitmap becomes 1200.
		int imgWidth = densityUtil.dip2px(bitmap.getWidth());
		int imgHeight = densityUtil.dip2px(bitmap.getHeight());
		// A limit of zero or less disables scaling.
		limitWidth = limitWidth <= 0 ? imgWidth : limitWidth;
		//只有当图片宽度超过了限制宽度时，按限制宽度缩放
		if(imgWidth > limitWidth){
			// 1200x600 with limit 984 gives scale 0.82 and height 492.
			float scale = (float)limitWidth / imgWidth;
			imgWidth = limitWidth;
			imgHeight = (int) (imgHeight * scale);
            isScale = true;
		}
		// The top offset of 4 takes 4 off the bounds height. getIntrinsicHeight adds 8, so 492
		// reports 496.
		drawable.setBounds(0, 4, imgWidth, imgHeight);
	}

    public Bitmap getBitmapResource(){
        return drawable != null ? drawable.getBitmap() : null;
    }

    public boolean isScale() {
        return isScale;
    }

    @Override
	protected boolean onStateChange(int[] state) {
		return super.onStateChange(state);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			Bitmap bitmap = drawable.getBitmap();
			// Recycled bitmaps are skipped, because drawing one throws.
			if (bitmap!=null && !bitmap.isRecycled())	{
				drawable.draw(canvas);
			}
		}
	}
	
	@Override
	public int getIntrinsicWidth() {
		return drawable==null ? 0: drawable.getBounds().width();
	}
	
	@Override
	public int getIntrinsicHeight() {
		return drawable==null ? 0: drawable.getBounds().height()+8;
	}

}
