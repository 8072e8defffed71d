/*
 * Base adapter that keeps its items in a list and answers count, item and id from it, leaving view
 * creation to subclasses. A null list given to a constructor or to setData becomes an empty
 * ArrayList, so getCount never meets null. Each change through setData or appendData calls
 * notifyDataSetChanged so the bound view redraws.
 */
package com.nd.up91.core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A BaseAdapter over a list of items; the item id is its position.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    private List<T> mData;

    public SimpleListAdapter(Context context, List<T> objects) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The given list is kept as it is, not copied, so outside changes to it show here without
        // any notify.
        mData = objects == null ? new ArrayList<T>() : objects;
    }

    public SimpleListAdapter(Context context, T[] objects) {
        // The array is copied into a new ArrayList because Arrays.asList returns a fixed-size
        // view, and appendData's addAll would throw on that.
        this(context, new ArrayList<T>(Arrays.asList(objects)));
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void appendData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }
}
