/*
 * Header bar with left, center and right slots taken from HeaderFragment, each filled either with
 * a caller's view or layout or with a default text view made on demand. Building the view applies
 * the themed background, the header height and a minimum width for both side slots, and puts a
 * back button on the left that calls the activity's onBackPressed. mTVLeft, mTVCenterTitle and
 * mTVRight cache the default text views. The center and right caches are cleared whenever their
 * slot is replaced, but the left one only when the back button is restored. A text setter that
 * needs a new text view does nothing while the fragment is not added.
 */
package com.nd.up91.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.up91.ui.R;
import com.nd.up91.ui.helper.ThemeManager;

/**
 * HeaderFragment模板
 */
public class CustomHeaderFragment extends HeaderFragment {
	private TextView mTVLeft;
	private TextView mTVCenterTitle;
	private TextView mTVRight;
	private int mMinWidth;

	public static final CustomHeaderFragment newInstance() {
		return new CustomHeaderFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// The slot roots used below are reached through the view built by the parent.
		ViewGroup v = (ViewGroup)super.onCreateView(inflater, container,
			savedInstanceState);
		v.setBackgroundResource(ThemeManager.getValueFromTheme(R.attr.drw_bg_header).resourceId);
		v.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.header_height));
		setDefaultLeftView();
		mMinWidth = inflater.getContext().getResources()
			.getDimensionPixelSize(R.dimen.header_side_min_width);
		getRightRoot().setMinimumWidth(mMinWidth);
		getLeftRoot().setMinimumWidth(mMinWidth);
		return v;
	}

	public void setBackground(int resId) {
		this.getView().setBackgroundResource(resId);
	}

	protected void setDefaultLeftView() {
		// A null mTVLeft marks the left slot as holding the back button, which the left-button
		// methods below test.
		mTVLeft = null;
		setLeftView(R.layout.custom_header_left);
		ImageButton btnLeft = (ImageButton)getLeftRoot().findViewById(
			R.id.btn_header_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	public void setDefaultLeftRes(int resId) {
		// If left text has replaced the button, the button layout is restored first so the lookup
		// below finds btn_header_left.
		if (mTVLeft != null) {
			setDefaultLeftView();
		}
		ImageButton btnLeft = (ImageButton)getLeftRoot().findViewById(
			R.id.btn_header_left);
		btnLeft.setImageResource(resId);
	}
	
	public void visDefaultLeftBubble(int vis) {
		if (mTVLeft != null) {
			setDefaultLeftView();
		}
		View btnLeft = getLeftRoot().findViewById(R.id.iv_header_pp);
		btnLeft.setVisibility(vis);
	}

	/**
	 * Targets the left text view when one exists, otherwise the button inside the current left
	 * view.
	 */
	public void setDefaultLeftListener(View.OnClickListener listener) {
		((mTVLeft == null) ? getLeftView().findViewById(R.id.btn_header_left)
						   : mTVLeft).setOnClickListener(listener);
	}

	public void setDefaultRightListener(View.OnClickListener listener) {
		if (ensureDefaultRight()) {
			mTVRight.setOnClickListener(listener);
		}
	}

	public void setLeftView(View view) {
		getLeftRoot().removeAllViews();
		if (view != null) {
			getLeftRoot().addView(view);
		}
	}

	public void setLeftView(int layout) {
		getLeftRoot().removeAllViews();
		getLayoutInflater(null).inflate(layout, getLeftRoot());
	}

	public View getLeftView() {
		return getLeftRoot().getChildAt(0);
	}

	public void setRightView(View view) {
		getRightRoot().removeAllViews();
		mTVRight = null;
		if (view != null) {
			getRightRoot().addView(view);
		}
	}

	public void setRightView(int layout) {
		getRightRoot().removeAllViews();
		mTVRight = null;
		getLayoutInflater(null).inflate(layout, getRightRoot());
	}

	/**
	 * Returns the right container itself, not its first child as getLeftView does.
	 */
	public View getRightView() {
		return getRightRoot();
	}

	public void cleanRightView() {
		getRightRoot().removeAllViews();
		mTVRight = null;
	}

	public void setCenterView(View view) {
		getCenterRoot().removeAllViews();
		mTVCenterTitle = null;
		if (view != null) {
			getCenterRoot().addView(view);
		}
	}

	public void setCenterView(int layout) {
		getCenterRoot().removeAllViews();
		mTVCenterTitle = null;
		getLayoutInflater(null).inflate(layout, getCenterRoot(), true);
	}

	public ViewGroup getCenterView() {
		return getCenterRoot();
	}

	private boolean ensureTextLeft() {
		// The view is inflated without a parent and attached by setLeftView; when the fragment is
		// not added, mTVLeft stays null and callers skip the text.
		if (mTVLeft == null && isAdded()) {
			View left = getLayoutInflater(null).inflate(
				R.layout.custom_header_text_left, null);
			mTVLeft = (TextView)left.findViewById(R.id.tv_header_left);
			setLeftView(left);
		}
		return mTVLeft != null;
	}

	private boolean ensureDefaultCenter() {
		if (mTVCenterTitle == null && isAdded()) {
			// Emptying the center first leaves the new title as its only child, which getTvCenter
			// reads as child 0.
			setCenterView(null);
			View center = getLayoutInflater(null).inflate(
				R.layout.custom_header_center, getCenterRoot(), true);
			mTVCenterTitle = (TextView)center
				.findViewById(R.id.tv_header_center);
		}
		return mTVCenterTitle != null;
	}

	public View getTvCenter() {
		return ensureDefaultCenter() ? getCenterView().getChildAt(0) : null;
	}

	private boolean ensureDefaultRight() {
		if (mTVRight == null && isAdded()) {
			View right = getLayoutInflater(null).inflate(
				R.layout.custom_header_right, null);
			setRightView(right);
			// mTVRight is assigned after setRightView, because setRightView clears it.
			mTVRight = (TextView)right.findViewById(R.id.tv_header_right);
		}
		return mTVRight != null;
	}

	public void setLeftText(CharSequence text) {
		if (ensureTextLeft()) {
			mTVLeft.setText(text);
		}
	}

	public void setLeftText(int resId, Object... formatArgs) {
		// These resource overloads format through getActivity, so they need the fragment attached.
		this.setLeftText(getActivity().getString(resId, formatArgs));
	}

	public void setCenterText(CharSequence text) {
		if (ensureDefaultCenter()) {
			mTVCenterTitle.setText(text);
		}
	}

	public void setCenterText(int resId, Object... formatArgs) {
		this.setCenterText(getActivity().getString(resId, formatArgs));
	}

	public void setRightText(CharSequence text) {
		if (ensureDefaultRight()) {
			mTVRight.setText(text);
		}
	}

	public void setRightText(int resId, Object... formatArgs) {
		this.setRightText(getActivity().getString(resId, formatArgs));
	}

	public TextView resetCenterView() {
		// Unlike ensureDefaultCenter, this always installs a fresh title view, with no isAdded
		// check.
		setCenterView(null);
		View center = getLayoutInflater(null).inflate(
			R.layout.custom_header_center, getCenterRoot(), true);
		this.mTVCenterTitle = (TextView)center
			.findViewById(R.id.tv_header_center);
		return this.mTVCenterTitle;
	}
}
