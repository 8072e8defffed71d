/*
 * Binds a list of Catalogs to rows showing each catalog's name, its accuracy with total question
 * count, and how many questions remain. setmList only swaps the list reference; rows change after
 * notifyDataSetChanged.
 */
package com.nd.up91.view.speccatalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.up91.data.model.Catalog;
import com.nd.up91.p3.R;

import java.util.List;

/**
 * 第一级列表中的ListView适配器，纵向展示每一个标题
 * 
 */

public class FirstLevelELVItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<Catalog> mList;

    public FirstLevelELVItemAdapter(Context context) {
        this(context, null);
    }

    public FirstLevelELVItemAdapter(Context context, List<Catalog> list) {
        mContext = context;
        mList = list;
    }

    public void setmList(List<Catalog> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public  Catalog getItem(int position) {
        // A null list would throw here, but getCount is then 0 so no items are requested.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewLVHolder {
        TextView mName;
        TextView mPercent;
        TextView mTotalCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewLVHolder vlvHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_speccatalog_firstlevel_elv_child_lv_item,
                    null);
            vlvHolder = new ViewLVHolder();

            vlvHolder.mName = (TextView) convertView
                    .findViewById(R.id.tv_spec_firstlevel_name);
            vlvHolder.mTotalCount = (TextView) convertView
                    .findViewById(R.id.tv_spec_firstlevel_totalcount);
            vlvHolder.mPercent = (TextView) convertView
                    .findViewById(R.id.tv_spec_firstlevel_percent);
        } else {
            vlvHolder = (ViewLVHolder) convertView.getTag();
        }
        convertView.setTag(vlvHolder);

        Catalog catalog = getItem(position);
        vlvHolder.mName.setText(catalog.getName());
        // Accuracy is right answers as a percentage of answered ones, 0 when none are answered; 7
        // right out of 8 done gives 87.50.
        double accuracy = catalog.getDoneCount() != 0 ? catalog.getRightCount() * 100.0
                / catalog.getDoneCount()
                : 0;
        // The percent sign is appended outside String.format, where a lone % would be read as a
        // format specifier; with 20 questions the example above renders as 正确率 (87.50%) 总题数 (20).
        vlvHolder.mTotalCount.setText(new StringBuilder()
                .append(String.format("正确率 (%1$.2f", accuracy)).append("%) ")
                .append(String.format("总题数 (%1$d)", catalog.getTotalCount())));
        // The subtraction runs before the string concatenation, so 20 total with 8 done shows 12题.
        String percent = catalog.getTotalCount() - catalog.getDoneCount()
                + "题";
        vlvHolder.mPercent.setText(percent);

        return convertView;
    }
}
