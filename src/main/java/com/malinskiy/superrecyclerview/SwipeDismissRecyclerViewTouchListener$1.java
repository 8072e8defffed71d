/*
 * A scroll listener tied to its owning swipe-dismiss touch listener, toggling the owner's enabled
 * flag from the scroll state. Scroll offsets are ignored.
 */
package com.malinskiy.superrecyclerview;

import android.support.v7.widget.RecyclerView;

class SwipeDismissRecyclerViewTouchListener$1 extends RecyclerView.OnScrollListener {
	final SwipeDismissRecyclerViewTouchListener owner;

	SwipeDismissRecyclerViewTouchListener$1(SwipeDismissRecyclerViewTouchListener listener) {
		super();
		this.owner = listener;
	}

	// Swiping is disabled while the list is being dragged
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
		this.owner.setEnabled(scrollState != 1);
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
	}
}
