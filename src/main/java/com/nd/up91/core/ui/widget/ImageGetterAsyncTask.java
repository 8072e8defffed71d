/*
 * Downloads the image at the URL given to execute on a background thread and decodes it into a
 * BitmapDrawable sized to its own pixels. Back on the main thread, it hands the drawable to the
 * URLDrawable given at construction and then to the optional callback. Any failure is logged, and
 * nothing is updated.
 */
package com.nd.up91.core.ui.widget;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.nd.up91.core.base.App;
import com.nd.up91.core.util.Ln;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at a URL into a URLDrawable and tells the callback when it is there.
 */
public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {

    public interface OnDrawableLoadedCallBack {
        void onDrawableLoaded(Drawable d);
    }

    private final URLDrawable mUrlDrawable;
    private OnDrawableLoadedCallBack mCallBack;

    public ImageGetterAsyncTask(URLDrawable urlDrawable) {
        mUrlDrawable = urlDrawable;
    }

    public void setOnDrawableLoaded(OnDrawableLoadedCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected Drawable doInBackground(String... params) {
        Ln.d("load image %s", params[0]);
        try {
            InputStream is = new URL(params[0]).openStream();
            try {
                Drawable drawable = new BitmapDrawable(App.getApplication().getResources(), is);
                // URLDrawable.setDrawable copies these bounds, so the placeholder takes the
                // image's intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Ln.e(e, "load image failed");
            return null;
        }
    }

    @Override
    protected void onPostExecute(Drawable result) {
        // After a failed load the placeholder stays as it was, and the callback is not called.
        if (result == null) {
            return;
        }
        mUrlDrawable.setDrawable(result);
        if (mCallBack != null) {
            mCallBack.onDrawableLoaded(result);
        }
    }
}
