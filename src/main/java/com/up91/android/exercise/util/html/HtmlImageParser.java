/*
 * Supplies drawables for img tags that Html renders into a TextView. getDrawable returns a
 * URLDrawableProxy at once and fills it from an in-memory bitmap map or, on a miss, from an
 * asynchronous Universal Image Loader request. When a bitmap or the failure placeholder from
 * resources arrives, it is cached, set on the proxy with mLimitWidth, the proxy's bounds are set
 * to its intrinsic size, and a relayout of the TextView is posted 200 ms later. The TextView is
 * held weakly, so callbacks that come after it is collected do nothing.
 */
package com.up91.android.exercise.util.html;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.up91.android.exercise.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HtmlImageParser implements Html.ImageGetter {

    /**
     * Per instance, so released with this parser, and keyed by source URL. Nothing here removes entries,
     * and failure placeholders are stored too, so a failed URL is not retried by this parser.
     */
    private Map<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
    /**
     * Weak so that this parser and the loader listeners that capture it do not keep the view
     * reachable.
     */
    private final WeakReference<TextView> mContainerRef;
    /**
     * Passed to setBitmapResource for every image, cached or freshly loaded.
     */
    private final int mLimitWidth;

    public HtmlImageParser(TextView container, int limitWidth) {
        mContainerRef = new WeakReference<TextView>(container);
        mLimitWidth = limitWidth;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final URLDrawableProxy drawable = new URLDrawableProxy();
        final TextView tv = mContainerRef.get();
        if (tv == null) {
            // With the view gone, no proxy is handed out and no load starts.
            return null;
        } else {
        
            // find if we have bitmap inside our map
            final Bitmap bitmap = bitmapMap.get(source);
            // Cache hit: the proxy is filled synchronously, yet a resize is still scheduled.
            if (bitmap != null) {
                final TextView container = mContainerRef.get();
                if (container != null && bitmap != null) {
                    drawable.setBitmapResource(container.getContext(), bitmap, mLimitWidth);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    resizeContainer();
                }
            } else {
                // Cache miss: the proxy is returned empty with no bounds set here; the listener
                // fills it later.
                ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        final TextView container = mContainerRef.get();
                        if (container != null) {
                            if (loadedImage == null) {
                                // A null result is swapped for the placeholder, so
                                // setBitmapResource gets a bitmap from this path too.
                                loadedImage = BitmapFactory.decodeResource(
                                        container.getResources(), R.drawable.exercise_image_load_fail);
                            }
                            // Caching happens before the proxy is updated, so a later getDrawable
                            // for this source takes the hit path.
                            bitmapMap.put(source, loadedImage);
                            drawable.setBitmapResource(container.getContext(), loadedImage, mLimitWidth);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            resizeContainer();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        final TextView container = mContainerRef.get();
                        if (container != null) {
                            Bitmap bitmap = BitmapFactory.decodeResource(container.getResources(), R.drawable.exercise_image_load_fail);
                            bitmapMap.put(source, bitmap);
                            drawable.setBitmapResource(container.getContext(), bitmap, mLimitWidth);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            resizeContainer();
                        }
                    }
                });
            }
        }


        return drawable;
    }

    private void resizeContainer() {
        final TextView container = mContainerRef.get();
        if (container != null) {
            // Each image posts its own delayed resize; several loads give several separate
            // resizes.
            container.postDelayed(new Runnable() {

                @Override
                public void run() {
                    doResize();
                }
            }, 200);
        }
    }

    // resize to fix image's height
    @SuppressWarnings("deprecation")
    private void doResize() {
        final TextView container = mContainerRef.get();
        if (container != null) {
            container.invalidate();
            if (Build.VERSION.SDK_INT >= 14) {
                // From SDK 14 the max height is raised so the view can grow to fit images; below
                // 14 ellipsizing is cleared instead.
                container.setMaxHeight(99999);
            } else {
                container.setEllipsize(null);
            }
            final ViewParent parent = container.getParent();
            if (parent != null) {
                // The parent is asked to lay out again so the new height is applied.
                parent.requestLayout();
            }
            container.invalidate();
        }
    }

}
