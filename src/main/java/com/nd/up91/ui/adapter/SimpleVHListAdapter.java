/*
 * List adapter that recycles row views through a view holder. For a fresh row, subclasses supply
 * the view and the holder, the holder binds its child views once, and it is stored under a tag
 * key. Recycled rows fetch that holder back, and every call then fills it with the item at the
 * position.
 */
package com.nd.up91.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.core.view.SimpleListAdapter;
import com.nd.up91.core.view.adapter.BaseViewHolder;
import com.nd.up91.ui.R;

import java.util.List;

public abstract class SimpleVHListAdapter<T> extends SimpleListAdapter<T> {

	public SimpleVHListAdapter(Context context, T[] objects) {
		super(context, objects);
	}

	public SimpleVHListAdapter(Context context, List<T> objects) {
		super(context, objects);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> holder;
		if (convertView == null) {
			convertView = newView();
			holder = newViewHolder();
			holder.onBindView(convertView);
			convertView.setTag(R.id.tag_holder, holder);
		}
		else {
			holder = (BaseViewHolder<T>) convertView.getTag(R.id.tag_holder);
		}

		T data = getItem(position);
		// The item goes in the view's plain tag, apart from the holder kept under R.id.tag_holder,
		// so both can be read from the row.
		convertView.setTag(data);
		holder.populateView(position, data);
		return convertView;
	}
	
	protected abstract View newView();
	
	protected abstract BaseViewHolder<T> newViewHolder();

}
