/*
 * Shows a loading indicator or a message over a target view, hides a set of extra views while it
 * does, and restores them when the loader is hidden. The target is held only weakly, so every
 * public action first checks that it is still alive and does nothing otherwise. Each showLoader or
 * showMessage call asks LoaderUtil to place a loader layout on the target and looks up its spinner
 * and text view, and hideLoader asks LoaderUtil to remove it. The setters only affect loaders
 * built after they are called.
 */
package com.nd.up91.ui.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.ui.R;
import com.nd.up91.ui.effect.LoaderUtil;
import com.nd.up91.ui.widget.LoadingView;

import java.lang.ref.WeakReference;

public class LoadWrapper {

	protected int mLayout;
	protected boolean isVertical;
	protected boolean isFillParent;
	private View[] mViews;
	private WeakReference<View> mViewRef;
	
	private View mLoader;
	private TextView mTvMessage;
	private LoadingView mLoadingView;
	
	public LoadWrapper(View view) {
		mViewRef = new WeakReference<View>(view);
		setVertical(true);
	}

	public LoadWrapper appendViews(View... views) {
		this.mViews = views;
		return this;
	}
	
	public LoadWrapper setLayout(int layout) {
		mLayout = layout;
		return this;
	}
	
	public LoadWrapper setVertical(boolean isVertical) {
		this.isVertical = isVertical;
		return this;
	}

	public LoadWrapper setFillParent(boolean isFillParent) {
		this.isFillParent = isFillParent;
		return this;
	}

	public void showLoader(String message) {
        if (checkView()) {
        	visAppendViews(false);
        	buildLoader();

        	mLoadingView.setVisibility(View.VISIBLE);       		
        	mTvMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        	// A null message falls back to the default waiting string.
        	mTvMessage.setText(message == null 
        				? mTvMessage.getResources().getString(R.string.wait_for_loading) 
        				: message);
        	// Clearing the listener stops clicks set up by an earlier showMessage from firing on
        	// the loader.
        	mLoader.setOnClickListener(null);
        }
    }
    
    public void showMessage(String message) {
    	showMessage(0, message, null);
    }
    
	public void showMessage(int iconResId, String message, View.OnClickListener listener) {
	    if (checkView()) {
	    	visAppendViews(false);
	    	buildLoader();
	    	
	    	// When no icon is given, the error icon is used. Vertical layouts put the icon above
	    	// the text, and horizontal ones put it to the left.
	    	if (iconResId == 0) {
	    		iconResId = R.drawable.ic_error_icon;
	    	}
	    	
	    	mLoadingView.setVisibility(View.GONE);
	        mTvMessage.setText(message);
	        mTvMessage.setCompoundDrawablesWithIntrinsicBounds(isVertical ? 0 : iconResId, isVertical ? iconResId : 0, 0, 0);
	    	
	    	mLoader.setOnClickListener(listener);
	    }
	}

    public void hideLoader() {
        if (checkView()) {
        	LoaderUtil.showViewNoLoader(mViewRef.get());
        	visAppendViews(true);
        }
    }
    
    private void visAppendViews(boolean show) {
    	if (mViews != null) {
        	int status = show ? View.VISIBLE : View.GONE;
    		for (int i = mViews.length - 1; i >= 0; --i) {
        		mViews[i].setVisibility(status);
        	}
    	}
    }
    
    protected void buildLoader() {
        mLoader = LoaderUtil.showViewLoader(mViewRef.get(), 
        			generateLayoutId(), 
        			generateLayoutParams());
        mLoadingView = (LoadingView) mLoader.findViewById(R.id.lv_loading_icon);
       	mTvMessage = (TextView) mLoader.findViewById(R.id.tv_loading_title);
    }

	protected int generateLayoutId() {
		return isVertical ? R.layout.vg_loading : R.layout.fg_loading_small;
	}

	protected ViewGroup.LayoutParams generateLayoutParams() {
		// -1 is MATCH_PARENT for width and height; otherwise null is passed on to LoaderUtil.
		return isFillParent ? new ViewGroup.LayoutParams(-1, -1) : null;
	}
	
	private boolean checkView() {
		return mViewRef.get() != null;
	}
}
