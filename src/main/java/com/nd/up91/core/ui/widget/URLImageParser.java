/*
 * Supplies images for Html.fromHtml by returning a placeholder URLDrawable at once, loading the
 * real image in an AsyncTask, and redrawing and resizing the host TextView when it arrives.
 */
package com.nd.up91.core.ui.widget;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

public class URLImageParser implements Html.ImageGetter, ImageGetterAsyncTask.OnDrawableLoadedCallBack {
	
	private TextView mContainer;

	public URLImageParser(TextView t) {
		this.mContainer = t;
	}

	@Override
	public Drawable getDrawable(String source) {
		URLDrawable urlDrawable = new URLDrawable();
		ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
		asyncTask.setOnDrawableLoaded(this);
		asyncTask.execute(source);
		// Returned before loading finishes; the task fills this same drawable later.
		return urlDrawable;
	}

	@Override
	public void onDrawableLoaded(Drawable d) {
		mContainer.invalidate();
		// API 14 and up raise the max height by the image height; older versions clear ellipsizing
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mContainer.setMaxHeight(mContainer.getMeasuredHeight()
					+ d.getIntrinsicHeight());
		} else {
			mContainer.setEllipsize(null);
		}
		mContainer.invalidate();
	}
}
