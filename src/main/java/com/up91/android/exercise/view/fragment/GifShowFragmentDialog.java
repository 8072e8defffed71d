/*
 * Shows an image span's source as an animated image in a full-screen transparent dialog that
 * closes when tapped. The span comes in only through the constructor and is kept in a field, so
 * afterCreate dismisses at once when it is null. afterCreate takes the drawee's aspect ratio from
 * the span's bitmap and then calls loadGif. loadGif builds a Fresco controller for the span's
 * source URI, and its listener swaps the transparent backdrop for a dark one on success, or shows
 * a message and dismisses on failure. The progress indicator starts before the request and stops
 * in whichever callback fires.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.util.html.MixedUtils;
import com.up91.android.exercise.util.html.URLDrawableProxy;

public class GifShowFragmentDialog extends AssistDialogFragment implements View.OnClickListener {

    private SimpleDraweeView mSdvGif;
    /**
     * Set only by the one-argument constructor, so newInstance is the way to supply the image.
     */
    private ImageSpan mImageSpan;
    private FrameLayout mFlGifLayout;
    private ProgressBarCircularIndeterminate mPbLoading;
    private TextView mTvLoadProgress;

    public static GifShowFragmentDialog newInstance(ImageSpan imageSpan) {
        return new GifShowFragmentDialog(imageSpan);
    }

    /**
     * Used when the framework re-creates the fragment; an instance made this way has no span and
     * dismisses itself in afterCreate.
     */
    public GifShowFragmentDialog(){

    }
    public GifShowFragmentDialog(ImageSpan imageSpan) {
        this.mImageSpan = imageSpan;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Transparent_full_screen);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gif_layout;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        if (mImageSpan == null) {
            // The span is not kept across recreation, so there is nothing to show.
            dismissAllowingStateLoss();
            return;
        }
        mSdvGif = (SimpleDraweeView) getView().findViewById(R.id.sdv_gif);
        // The cast assumes the span's drawable is a URLDrawableProxy; its bitmap is used here only
        // for proportions, since width and height go through the same doubling and dp conversion.
        Bitmap bitmap = ((URLDrawableProxy) mImageSpan.getDrawable()).getBitmapResource();
        int w = MixedUtils.dpToPx(getActivity(), bitmap.getWidth() * 2);
        int h = MixedUtils.dpToPx(getActivity(), bitmap.getHeight() * 2);
        // The float cast keeps the fraction, so a 300x200 result gives 1.5 rather than integer
        // division's 1.
        mSdvGif.setAspectRatio((float) w / h);
        mPbLoading = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        mFlGifLayout = (FrameLayout) getView().findViewById(R.id.fl_gif_layout);
        mTvLoadProgress = (TextView) getView().findViewById(R.id.tv_load_progress);
        mFlGifLayout.setOnClickListener(this);
        // Stays transparent while loading; onFinalImageSet switches it to a dark backdrop once the
        // image is shown.
        mFlGifLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        loadGif();
    }

    private void loadGif() {
        // Started before the request and stopped in onFailure or onFinalImageSet.
        mPbLoading.startDisplay();
        // The span's source string is used as the address of the image to fetch.
        Uri uri = Uri.parse(mImageSpan.getSource());
        ControllerListener listener = new BaseControllerListener<ImageInfo>() {

            //在drawee请求失败后会被回调
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                mPbLoading.cancelDisplay();
                showMessage(getString(R.string.fail_load_net_gif));
                // Closes the dialog after the message, since there is nothing to display.
                dismissAllowingStateLoss();
            }

            //在请求成功后会被回调(包括多级请求成功)
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // The dark backdrop appears only once the final image is in place.
                mFlGifLayout.setBackgroundColor(getResources().getColor(R.color.black_87));
                mPbLoading.cancelDisplay();
            }

        };
        ImageRequest reqeust = ImageRequestBuilder.newBuilderWithSource(uri).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(reqeust)
                .setAutoPlayAnimations(true).setControllerListener(listener).build();
        mSdvGif.setController(controller);
        // Tapping the image also closes the dialog, just like tapping the surrounding layout.
        mSdvGif.setOnClickListener(this);
    }

    @Override
    protected int getAnimStyle() {
        return 0;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Along with the click listeners, a touch outside the dialog window also dismisses it.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Shared by the layout and the image; dismissAllowingStateLoss does not throw when the
        // host's state has already been saved.
        dismissAllowingStateLoss();
    }
}
