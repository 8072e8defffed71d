/*
 * Renders a popup list of collection levels given as strings. Each row shows the text and a
 * coloured circle index, whose colour is picked by matching the text against four string
 * resources. A row is highlighted when its position equals the selected result. The last row is
 * laid out differently: its circle is hidden and a line and padding views are shown instead.
 * setCollectResult chooses the highlighted position, and until it is called the default 0
 * highlights the first row.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up91.android.exercise.R;
import com.up91.android.exercise.view.widget.CircleView;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private List<String> list;
    private Context mContext;
    /**
     * Position of the selected row rather than a level value; row i is highlighted when this
     * equals i.
     */
    private int collectResult;

    /**
     * Keeps the given list itself; getCount reads its size directly, so the list must not be null.
     */
    public CollectionAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setCollectResult(int collectResult) {
        this.collectResult = collectResult;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view=LayoutInflater.from(mContext).inflate(R.layout.popupwindow_collection_item, null);
            holder.mCvCollectionIndex = (CircleView) view.findViewById(R.id.cv_collection_index);
            holder.mTvCollectionLevel = (TextView) view.findViewById(R.id.tv_collection_level);
            holder.mViewLine = view.findViewById(R.id.view_line);
            holder.mRlCollectInfo = (RelativeLayout) view.findViewById(R.id.rl_collect_info);
            holder.mTvPaddingTop = (TextView) view.findViewById(R.id.tv_padding_top);
            holder.mTvPaddingBottom = (TextView) view.findViewById(R.id.tv_padding_bottom);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        holder.mTvCollectionLevel.setText(list.get(i));
        // Colour codes by matched text: un_defined gives 0, un_known 1, good_collection 2,
        // need_to_remember 3. Text matching none of these leaves whatever colour a recycled circle
        // last had.
        if (list.get(i).equals(mContext.getResources().getText(R.string.un_defined))) {
            holder.mCvCollectionIndex.setColor(0);
        } else if (list.get(i).equals(mContext.getResources().getText(R.string.good_collection))) {
            holder.mCvCollectionIndex.setColor(2);
        } else if (list.get(i).equals(mContext.getResources().getString(R.string.un_known))) {
            holder.mCvCollectionIndex.setColor(1);
        } else if (list.get(i).equals(mContext.getResources().getString(R.string.need_to_remember))) {
            holder.mCvCollectionIndex.setColor(3);
        }
        // With 5 items, only i == 4 hides the circle and shows the line and both padding views;
        // every other row reverses all four visibilities, because a recycled view may have been
        // the last row.
        if (i == list.size() - 1) {
            holder.mViewLine.setVisibility(View.VISIBLE);
            holder.mTvPaddingTop.setVisibility(View.VISIBLE);
            holder.mTvPaddingBottom.setVisibility(View.VISIBLE);
            holder.mCvCollectionIndex.setVisibility(View.GONE);
        } else {
            holder.mTvPaddingTop.setVisibility(View.GONE);
            holder.mTvPaddingBottom.setVisibility(View.GONE);
            holder.mCvCollectionIndex.setVisibility(View.VISIBLE);
            holder.mViewLine.setVisibility(View.GONE);
        }
        // The selected row gets white text on exercise_blue; every other row is reset to black_87
        // on transparent so a recycled view does not keep the highlight.
        if (collectResult == i) {
            holder.mRlCollectInfo.setBackgroundColor(mContext.getResources().getColor(R.color.exercise_blue));
            holder.mTvCollectionLevel.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.mTvCollectionLevel.setTextColor(mContext.getResources().getColor(R.color.black_87));
            holder.mRlCollectInfo.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }

        return view;
    }

    /**
     * Caches the six child views looked up once per inflated row.
     */
    private static class ViewHolder {
        CircleView mCvCollectionIndex;
        TextView mTvCollectionLevel;
        TextView mTvPaddingTop;
        TextView mTvPaddingBottom;
        View mViewLine;
        RelativeLayout mRlCollectInfo;
    }
}
