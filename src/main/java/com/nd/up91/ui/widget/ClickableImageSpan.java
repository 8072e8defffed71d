/*
 * Makes an image inside spanned text clickable. A click compares the image's intrinsic width with
 * the screen width and, when the image is at least as wide, shows it in a dialog fragment. The
 * dialog reloads the span's drawable with an asynchronous task fed the span's source, and puts the
 * loaded drawable into its image view through a callback. The dialog has no title and closes on a
 * touch outside it.
 */
package com.nd.up91.ui.widget;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.up91.core.ui.widget.ImageGetterAsyncTask;
import com.nd.up91.core.ui.widget.URLDrawable;
import com.nd.up91.ui.R;

/**
 * ImageSpan点击代理类
 */
public class ClickableImageSpan extends ClickableSpan {
	private ImageSpan mImageSpan;
	private FragmentActivity mActivity;
	
	public ClickableImageSpan(){};
	/**
	 * onClick needs both values: the activity supplies the display metrics and the fragment
	 * manager.
	 */
	public ClickableImageSpan(ImageSpan span, FragmentActivity activity){
		mImageSpan = span;
		mActivity = activity;
	};
	
	@Override
	public void onClick(View widget) {
	    DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
	    Drawable d = mImageSpan.getDrawable();
	    System.out.println(d.getIntrinsicWidth() + "  " + metrics.widthPixels);
	    //如果图片的宽度不小于屏幕的宽度,则弹出灯箱
	    if (d.getIntrinsicWidth() >= metrics.widthPixels) {
	        // A 1000-pixel-wide image on a 1080-pixel screen stays inline, while a 1080- or
	        // 1200-pixel one opens the box.
	        ImgLightBoxFragment.newInstance(mImageSpan).show(mActivity.getSupportFragmentManager(), "ImgLightBoxFragment");
	    }
	}

	public static class ImgLightBoxFragment extends DialogFragment implements ImageGetterAsyncTask.OnDrawableLoadedCallBack {
	    private ImageView mIVLightBox;
	    private ImageSpan mImageSpan;
        
        public static ImgLightBoxFragment newInstance(ImageSpan span) {
            return new ImgLightBoxFragment(span);
        }
        
        public ImgLightBoxFragment(ImageSpan span) {
            mImageSpan = span;
        }

        /**
         * The framework recreates fragments through this constructor, and it does not set
         * mImageSpan; such a box closes as soon as its view is made.
         */
        public ImgLightBoxFragment() {
        }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        
	        View view = inflater.inflate(R.layout.imagespan_lightbox, container, false);
	        mIVLightBox = (ImageView) view.findViewById(R.id.iv_image_span_lightbox);
	        
	        // A box recreated by the framework has no span to show, so it closes.
	        if (mImageSpan == null) {
	            dismissAllowingStateLoss();
	            return view;
	        }
	        setDrawable();
	        return view;
	    }
	    
	    private void setDrawable() {
	        // The cast requires the span's drawable to be a URLDrawable; the task receives that
	        // drawable and loads from the span's source string.
	        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask((URLDrawable) mImageSpan.getDrawable());
	        asyncTask.setOnDrawableLoaded(this);
	        asyncTask.execute(mImageSpan.getSource());
	    }

        @Override
        public void onDrawableLoaded(Drawable d) {
            // Called back by the task once loading ends; the image view was looked up in
            // onCreateView, before setDrawable started the task.
            mIVLightBox.setImageDrawable(d);
        }
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // STYLE_NO_TITLE drops the dialog's title bar, and a theme of 0 keeps the default
	        // theme for that style.
	        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	    }
	    
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        getDialog().setCanceledOnTouchOutside(true);
	    }
	}
}
