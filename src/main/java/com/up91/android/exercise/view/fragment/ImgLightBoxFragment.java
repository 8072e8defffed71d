/*
 * Shows an image span's bitmap enlarged in a full-screen transparent dialog that closes when the
 * surrounding layout is tapped. The span comes only through the constructor, so afterCreate
 * dismisses when it is missing. The bitmap's size is doubled and converted from dp to pixels.
 * resetSize then fits that size to the screen width, capping the height at the converted image
 * height, and the result becomes the image view's minimum size.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.util.html.MixedUtils;
import com.up91.android.exercise.util.html.URLDrawableProxy;

public class ImgLightBoxFragment extends AssistDialogFragment implements View.OnClickListener {

    private ImageSpan mImageSpan;
    private FrameLayout mFlLightBoxLayout;
    private ImageView mIVLightBox;


    public static ImgLightBoxFragment newInstance(ImageSpan imageSpan) {
        return new ImgLightBoxFragment(imageSpan);
    }

    /**
     * The only way the span is set; newInstance calls this.
     */
    public ImgLightBoxFragment(ImageSpan imageSpan) {
        mImageSpan = imageSpan;
    }

    /**
     * An instance made this way has no span and dismisses itself in afterCreate.
     */
    public ImgLightBoxFragment(){
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_imagespan_lightbox;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        mIVLightBox = (ImageView) getView().findViewById(R.id.iv_light_box);
        mFlLightBoxLayout = (FrameLayout) getView().findViewById(R.id.fl_light_box_layout);
        if (mImageSpan == null) {
            dismissAllowingStateLoss();
            return;
        }
        Bitmap bitmap = ((URLDrawableProxy) mImageSpan.getDrawable()).getBitmapResource();
        int w = MixedUtils.dpToPx(getActivity(), bitmap.getWidth() * 2);
        int h = MixedUtils.dpToPx(getActivity(), bitmap.getHeight() * 2);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, w, h);
        // Read as width at index 0 and height at index 1, which is how resetSize uses it.
        int[] size = MixedUtils.getScreenDimention(getActivity());
        size = resetSize(size, w, h);
        // The minimum width is the screen width less 16 dp.
        mIVLightBox.setMinimumWidth(size[0] - MixedUtils.dpToPx(getActivity(), 16.0F));
        mIVLightBox.setMinimumHeight(size[1]);
        mIVLightBox.setImageDrawable(drawable);
        mFlLightBoxLayout.setOnClickListener(this);
    }

    @Override
    protected int getAnimStyle() {
        return 0;
    }


    /**
     * Gives the screen width and height = screenWidth * imgHeight / imgWidth, capped at imgHeight;
     * e.g. screen 1080 with a 540x300 image gives 600, capped to 300, while a 2160x300 image gives
     * 150.
     */
    private int[] resetSize(int[] srcSize, int imgWidth, int hegith) {
        int w, h;
        w = srcSize[0];
        h = (int) (1.0F * srcSize[0] * hegith / imgWidth);
        if (h > hegith) {
            h = hegith;
        }
        return new int[]{w, h};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }
}
