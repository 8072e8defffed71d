/*
 * A callback pair: a check for whether each position can be dismissed, and a notification carrying
 * the positions that were dismissed.
 */
package com.malinskiy.superrecyclerview;

import android.support.v7.widget.RecyclerView;

public interface SwipeDismissRecyclerViewTouchListener$DismissCallbacks {
	boolean canDismiss(int position);

	void onDismiss(RecyclerView recyclerView, int[] positions);
}
