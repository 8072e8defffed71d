/*
 * Inflates a header layout and hands out its left, center, right and bottom container groups so
 * callers can fill them with their own views.
 */
package com.nd.up91.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.ui.R;

public class HeaderFragment extends Fragment {

	/**
	 * Layout inflated by onCreateView; if it lacks any of the four area ids, the matching field
	 * ends up null.
	 */
	private int mLayoutResId = R.layout.header;

	private ViewGroup mAreaLeft;
	private ViewGroup mAreaCenter;
	private ViewGroup mAreaRight;
	private ViewGroup mAreaBottom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's layout params from the XML are dropped.
		View v = inflater.inflate(mLayoutResId, null);
		// Each area id must name a ViewGroup in that layout, otherwise the cast throws a
		// ClassCastException.
		mAreaLeft = (ViewGroup) v.findViewById(R.id.area_header_left);
		mAreaCenter = (ViewGroup) v.findViewById(R.id.area_header_center);
		mAreaRight = (ViewGroup) v.findViewById(R.id.area_header_right);
		
		// 顶部下沿部分
		mAreaBottom = (ViewGroup) v.findViewById(R.id.area_header_bottom);
		return v;
	}

	/**
	 * These getters return null until onCreateView has run.
	 */
	public ViewGroup getLeftRoot() {
		return mAreaLeft;
	}

	public ViewGroup getCenterRoot() {
		return mAreaCenter;
	}

	public ViewGroup getRightRoot() {
		return mAreaRight;
	}

	public ViewGroup getAreaBottom() {
		return mAreaBottom;
	}
}
