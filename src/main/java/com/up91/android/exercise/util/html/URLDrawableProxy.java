package com.up91.android.exercise.util.html;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The older exercise module's image drawable, serving this module's image parser (same package) and
 * its image viewers, which read the bitmap back.
 */
public class URLDrawableProxy extends com.nd.up91.module.exercise.view.widget.html.URLDrawableProxy {

    @Override
    protected void setBitmapResource(Context context, Bitmap bitmap, int limitWidth) {
        super.setBitmapResource(context, bitmap, limitWidth);
    }

    @Override
    public Bitmap getBitmapResource() {
        return super.getBitmapResource();
    }
}
