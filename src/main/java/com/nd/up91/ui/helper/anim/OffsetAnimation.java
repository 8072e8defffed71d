/*
 * Moves a view's bottom edge over the animation by the gap between a start and an end height,
 * starting from the bottom the view had when the animation was built. A smaller end height pulls
 * the bottom up and a larger one pushes it down.
 */
package com.nd.up91.ui.helper.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Simple Animation for setting offset of the view.
 */
public class OffsetAnimation extends Animation
{
	private final int mOldBottom;
	private final int mStartHeight;
	private final int mDeltaHeight;
	private View mView;
	
	public OffsetAnimation(View view, int startHeight, int endHeight) {
		mOldBottom = view.getBottom();
		mStartHeight= startHeight;
		mDeltaHeight = startHeight - endHeight;
		mView = view;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		// With start 100 and end 40 the delta is 60, so halfway through the bottom sits at the old
		// bottom minus 30.
		float offset = mDeltaHeight * interpolatedTime;
		int bottom = (int) (mOldBottom - offset);
		mView.setBottom(bottom);
	}
	
	@Override
	public boolean willChangeBounds()
	{
		return true;
	}
}
