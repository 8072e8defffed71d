/*
 * SlidingPaneLayout with two switches. While closing is disallowed, closePane returns false
 * without moving the pane. While dragging is disabled, touch events are neither intercepted nor
 * handled, so the pane can't be swiped. Both start with normal behavior.
 */
package com.nd.up91.ui.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SlidingPaneLayout that can be kept from closing and from being dragged by the user.
 */
public class ExpandedSlidingPaneLayout extends SlidingPaneLayout {

    private boolean mUserCanClose = true;
    private boolean mUserUnableDrag = false;

    public ExpandedSlidingPaneLayout(Context context) {
        super(context);
    }

    public ExpandedSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandedSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUserCanClose(boolean canClose) {
        mUserCanClose = canClose;
    }

    public void setUserUnableDrag(boolean unableDrag) {
        mUserUnableDrag = unableDrag;
    }

    public boolean canBeClosed() {
        return mUserCanClose;
    }

    @Override
    public boolean closePane() {
        // super.closePane is not called at all when closing is disallowed.
        return mUserCanClose && super.closePane();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent leaves touches to the children. A call to
        // openPane from code still moves the pane.
        return !mUserUnableDrag && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mUserUnableDrag && super.onTouchEvent(ev);
    }
}
