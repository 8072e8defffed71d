/*
 * Clickable span paired with an ImageSpan. On click it checks the image's drawable, and if it is a
 * URLDrawableProxy shown scaled with a bitmap available, it opens an ImageViewFragment dialog with
 * that bitmap through the activity's support fragment manager. In every other case the click does
 * nothing.
 */
package com.nd.up91.module.exercise.view.widget.html;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * ImageSpan点击代理类：被缩小显示的图片点击后在灯箱中按原图显示
 */
public class ClickbleImageSpan extends ClickableSpan {
    private ImageSpan mImageSpan;
    private FragmentActivity mActivity;

    public ClickbleImageSpan(ImageSpan span, FragmentActivity activity) {
        mImageSpan = span;
        mActivity = activity;
    }

    @Override
    public void onClick(View widget) {
        Drawable d = mImageSpan.getDrawable();
        if (d instanceof URLDrawableProxy && ((URLDrawableProxy) d).isScale()) {
            Bitmap bitmap = ((URLDrawableProxy) d).getBitmapResource();
            if (bitmap != null) {
                ImageViewFragment.newInstance(bitmap).show(mActivity.getSupportFragmentManager(), ImageViewFragment.class.getSimpleName());
            }
        }
    }
}
