package com.nd.up91.core.view.adapter;

import android.view.View;

import com.nd.up91.core.view.inject.ViewInjectUtils;

/**
 * A simple holder to store the views of a list item.
 * Call onBindView(view) and then populateView(position, data)
 * before populating the data to the view.
 * onBindView injects the annotated view fields of the holder.
 */
public abstract class BaseViewHolder<T> {
	/**
	 * Must run before populateView so the annotated view fields are injected from this item view.
	 */
	public void onBindView(View view) {
        ViewInjectUtils.inject(view, this);
	}
	
	public abstract void populateView(int position, T data);
}
