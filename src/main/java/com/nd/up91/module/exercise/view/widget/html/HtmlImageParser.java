/*
 * Supplies the drawables for img tags while Html.fromHtml parses text for a TextView. Each
 * getDrawable call returns an empty URLDrawableProxy at once and starts a Volley image request.
 * When the bitmap arrives, the listener fills that proxy, sets its bounds, and 200 ms later makes
 * the TextView and its parent lay out again so the space for the image appears. The TextView is
 * held weakly, so a response that arrives after the view is gone is dropped. One request queue and
 * one bitmap cache are shared by all instances.
 */
package com.nd.up91.module.exercise.view.widget.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.ViewParent;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.nd.up91.core.base.App;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.view.helper.BitmapCacheHelper;

import java.lang.ref.WeakReference;

public class HtmlImageParser implements Html.ImageGetter {

	private WeakReference<TextView> mContainerRef;
	private int mLimitWidth;
    private static RequestQueue gRequestQueue;
	
	/**
	 * Created on the first call and then reused by every parser; getDrawable passes the
	 * application context.
	 */
	private static RequestQueue getRequestQueue(Context context){
		if(gRequestQueue == null){
			gRequestQueue = Volley.newRequestQueue(context);
		}
		return gRequestQueue;
	}
	
	public HtmlImageParser(TextView container, int limitWidth) {
		mContainerRef = new WeakReference<TextView>(container);
		mLimitWidth = limitWidth;
	}

	@Override
	public Drawable getDrawable(String source) {
        URLDrawableProxy drawable = new URLDrawableProxy();
        // A new ImageLoader is made per image, but all of them share the static queue and cache,
        // so a source loaded before is answered from BitmapCacheHelper.
        ImageLoader imageLoader = new ImageLoader(getRequestQueue(App.getApplication()), imageCache);
        ImageLoadListener listener = new ImageLoadListener(drawable);
        imageLoader.get(source, listener);
        Ln.d("load image %s", source);
        return drawable;
	}
	
	private class ImageLoadListener implements ImageLoader.ImageListener{
		
		private URLDrawableProxy drawable;
		private ImageLoadListener(URLDrawableProxy drawable) {
			this.drawable = drawable;
		}

		/**
		 * On failure the proxy keeps no bitmap, so it draws nothing and reports zero width and
		 * height.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
			
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			Bitmap bitmap = response.getBitmap();
			TextView container = mContainerRef.get();
			// Volley's ImageLoader can call onResponse before the download with a null bitmap, and
			// the view may already be collected; both cases are skipped.
			if(bitmap != null && container != null){
				drawable.setBitmapResource(container.getContext(), bitmap, mLimitWidth);
				// The proxy's bounds copy the inner drawable's width and its height plus 8, as
				// computed in URLDrawableProxy.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				resizeContainer(drawable);
			}
		}

	}


    private void resizeContainer(Drawable drawable) {
        TextView container = mContainerRef.get();
        if(container != null){
            container.postDelayed(new Runnable() {

                @Override
                public void run() {
                    doResize();
                }
            }, 200);
        }
    }

    private void doResize() {
        TextView container = mContainerRef.get();
        if(container != null){
            container.invalidate();
            // Each branch lifts a limit that could stop the TextView from growing to the loaded
            // image's height; the parent's requestLayout then measures it again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                container.setMaxHeight(99999);
            } else {
                container.setEllipsize(null);
            }
            ViewParent parent = container.getParent();
            if (parent != null) {
                parent.requestLayout();
            }
            container.invalidate();
        }
    }

    /**
     * Static, so bitmaps stored through one parser are found by every other.
     */
    static ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            BitmapCacheHelper.INSTANCE.put(url, bitmap);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return BitmapCacheHelper.INSTANCE.get(url);
        }
    };
}
