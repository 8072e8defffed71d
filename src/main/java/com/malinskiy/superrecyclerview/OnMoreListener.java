/*
 * A one-method callback that receives three integers when more items are asked for.
 */
package com.malinskiy.superrecyclerview;

public interface OnMoreListener {
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
