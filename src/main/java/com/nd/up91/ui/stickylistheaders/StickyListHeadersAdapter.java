package com.nd.up91.ui.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A {@link ListAdapter} which wishes to support sticky headers should implement
 * this interface. Sticky headers are similar to the headers and footers of a
 * list view however they "stick" to the top of the screen.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Get a View that displays the header data for the given position.
     * 
     * @param position
     * @param convertView
     * @param parent
     * @return {@link View}
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get the ID of the header for the item at the given position
     * 
     * @param position
     * @return id of the header
     */
    public long getHeaderId(int position);
}
