/*
 * Base dialog fragment that keeps its host activity as an IRequestExecutor when the host
 * implements one. In onActivityCreated it places the window using an optional COORDINATE argument,
 * lets outside taps cancel and turns off window animation. resetDialogHeight widens the dialog to
 * the screen width and shortens its height by the stored y offset. setLocation and
 * resetDialogHeight both need getDialog() to be non-null.
 */
package com.nd.up91.module.exercise.view.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Request;
import com.nd.up91.core.util.AndroidUtil;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.view.helper.ViewHelper;

public class QBaseDialogFragment extends DialogFragment{
	public static final String COORDINATE = "COORDINATE";

    /**
     * Null when the host does not implement IRequestExecutor; doRequest then drops requests
     * silently.
     */
    private IRequestExecutor mRequestExecutor;
	
	    /** 对话框位置坐标，目前只使用 y 值  */
	private int[] mCoordinate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof IRequestExecutor) {
            mRequestExecutor = (IRequestExecutor)activity;
        }
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after super.onActivityCreated, when the dialog and its window exist.
		locate();
		
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().getWindow().setWindowAnimations(R.style.DialogWindowNoAnim);
	}

	private void locate() {
		Bundle args = getArguments();
		
        if (args != null) {
            mCoordinate = args.getIntArray(COORDINATE);
            if (mCoordinate != null) {
            	setLocation(mCoordinate);
            }
        }
	}

    protected void doRequest(Request...request) {
        if (mRequestExecutor != null) {
            mRequestExecutor.doRequest(request);
        }
	}

    protected IRequestExecutor getRequestExecutor() {
        return mRequestExecutor;
    }

	/**
	 * Only index 1 is read, so the array needs at least two entries. FLAG_DIM_BEHIND is set with a
	 * zero dim amount, so nothing behind the dialog darkens.
	 */
	protected void setLocation(int[] coordinate){
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		
		wl.y = coordinate[1];
		wl.alpha = 0.95f;
		wl.dimAmount = 0.0f;
		wl.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 对话框外的触摸事件传给下层窗口
		wl.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.gravity = Gravity.TOP;
    }

    protected void resetDialogHeight(boolean isFullScreen) {
        // Skipped when the fragment has no dialog.
        if (getDialog() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            int[] sizes = AndroidUtil.getScreenDimention(getActivity());

            params.width = sizes[0];
            if (isFullScreen) {
                // With a 1920 px tall screen and y 300 the height is 1620, filling from the
                // dialog's top offset to the bottom.
                params.height = mCoordinate == null ? sizes[1] : sizes[1] - mCoordinate[1];
            } else {
                params.height = mCoordinate == null ? ViewHelper.getRealDisplayHeight(getDialog().getWindow()) : ViewHelper.getRealDisplayHeight(getDialog().getWindow()) - mCoordinate[1];
            }

            getDialog().getWindow().setAttributes(params);
        }
    }
}
