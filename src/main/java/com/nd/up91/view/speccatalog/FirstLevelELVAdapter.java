/*
 * Feeds an ExpandableListView whose groups are Banks and whose single child per group is a
 * pull-to-refresh list of that bank's Catalogs. Group order is taken once from the LinkedHashMap's
 * key order in the constructor, and getChild returns a group's whole catalog list. Each child row
 * is an ELVItemLayout sized to the screen, and one item adapter is shared by every group's inner
 * list. setRefreshPosition marks one group to show the refresh header the next time its child view
 * is bound. Tapping a catalog opens SpecCatalogChildActivity for it.
 */
package com.nd.up91.view.speccatalog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.data.model.Catalog;
import com.nd.up91.data.model.module.Module.Bank;
import com.nd.up91.p3.R;
import com.nd.up91.ui.helper.ThemeManager;
import com.nd.up91.view.speccatalog.childlevel.SpecCatalogChildActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 第一级可扩展列表的Adapter
 * 
 */

public class FirstLevelELVAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    // 各分组的标题
    private List<Bank> mTitles;
    // 每个标题及其对应的子项
    private LinkedHashMap<Bank, List<Catalog>> mMapData;

    //第二级显示适配器
    private FirstLevelELVItemAdapter mChildAdapter;

    //第二级是否需要刷新，如果是某一个position，则显示刷新头，否则不显示
    private int mRefreshPositon = -1;

    /**
     * Registered on every inflated child list, so pulling any group's list reports to this one
     * listener.
     */
    private OnRefreshListener2 mOnRefreshListener;

    //课程id
    private int mCourseId;

    public FirstLevelELVAdapter(Context context,
            LinkedHashMap<Bank, List<Catalog>> mapData,
            OnRefreshListener2 onRefreshListener, int courseid) {
        mContext = context;
        mMapData = mapData;
        mCourseId = courseid;
        mOnRefreshListener = onRefreshListener;

        // With a null map, mTitles stays null and group counts and lookups fall back to 0 or null.
        if (null != mapData) {
            Set<Bank> keySet = mapData.keySet();
            mTitles = new ArrayList<Bank>(keySet.size());
            for (Bank bank : keySet) {
                mTitles.add(bank);
            }
        }
    }

    /**
     * 获取该GroupPosition的所有子项
     * 
     * @param groupPosition
     * @return
     */
    public List<Catalog> getGroupChilds(int groupPosition) {
        List<Catalog> result = null;
        if (mTitles != null && groupPosition < mTitles.size()) {
            result = mMapData.get(mTitles.get(groupPosition));
        }
        return result;
    }

    /**
     * 每个标题对应的数据
     * 
     * @param mapData
     */
    public void setData(LinkedHashMap<Bank, List<Catalog>> mapData) {
        // Only the map is replaced; mTitles keeps the keys from construction, so groups are still
        // looked up by those banks and a bank absent from the new map yields null children.
        mMapData = mapData;
    }

    @Override
    public int getGroupCount() {
        return mTitles != null ? mTitles.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 每个ExpandableListView的group只有一个child
        return 1;
    }

    @Override
    public Bank getGroup(int groupPosition) {
        if (mTitles != null && groupPosition < mTitles.size()) {
            return mTitles.get(groupPosition);
        }
        return null;
    }

    /**
     * 获取每个标题对应的条目
     * 
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has one child holding the whole catalog
        // list.
        Object result;
        if (mTitles != null && groupPosition < mTitles.size()) {
            Bank title = mTitles.get(groupPosition);
            result = mMapData.get(title);
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    class ViewGroupHolder {
        ImageView mIV;
        TextView mTV;
        //分组折叠时显示的标题条区域
        View mAreaWhite;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        ViewGroupHolder vgHolder;
        // 分组视图总是重新创建，不复用convertView
        if (true) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_speccatalog_firstlevel_elv_group_item,
                    null);
            vgHolder = new ViewGroupHolder();
            vgHolder.mIV = (ImageView) convertView
                    .findViewById(R.id.iv_spec_firstlevel_arrow);
            vgHolder.mTV = (TextView) convertView
                    .findViewById(R.id.tv_spec_firstlevel_title);
            vgHolder.mAreaWhite = convertView
                    .findViewById(R.id.area_divider_show_white);
        } else {
            vgHolder = (ViewGroupHolder) convertView.getTag();
        }

        convertView.setTag(vgHolder);

        // The arrow is hidden for a single group; otherwise it points down when expanded and left
        // when collapsed, each with a night variant under the EduThemeRed theme.
        if (getGroupCount() == 1) {// 只有一组数据时隐藏箭头
            vgHolder.mIV.setVisibility(View.GONE);
        } else if (isExpanded) {
            int currTheme = ThemeManager.getCurrentThemeId();
            int iconRes = currTheme == R.style.EduThemeRed ? R.drawable.ic_spec_arrow_down_night
                    : R.drawable.ic_spec_arrow_down_day;
            vgHolder.mIV.setImageResource(iconRes);
        } else {
            int currTheme = ThemeManager.getCurrentThemeId();
            int iconRes = currTheme == R.style.EduThemeRed ? R.drawable.ic_spec_arrow_left_night
                    : R.drawable.ic_spec_arrow_left_day;
            vgHolder.mIV.setImageResource(iconRes);
        }

        if (isExpanded) {// 展开，则隐藏area_divider_show_white
            vgHolder.mAreaWhite.setVisibility(View.GONE);
        } else {// 否则才显示，显示一个标题条
            vgHolder.mAreaWhite.setVisibility(View.VISIBLE);
        }

        Bank title = getGroup(groupPosition);
        if (title != null) {
            vgHolder.mTV.setText(title.getTitle());
        }
        return convertView;
    }

    class ViewChildHolder {
        ELVItemLayout mArea;
        PullToRefreshListView mPRLV;
        ListView mLV;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ViewChildHolder vgHolder;
        // The empty view and refresh listener are attached only when a new child view is inflated;
        // a recycled view keeps the ones it already has.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_speccatalog_firstlevel_elv_child_lv,
                    null);
            View emptyView = LayoutInflater.from(mContext).inflate(
                    R.layout.common_pulltofresh_emptyview_layout, null);

            vgHolder = new ViewChildHolder();
            vgHolder.mArea = (ELVItemLayout) convertView
                    .findViewById(R.id.area_spec_firstlevel);
            vgHolder.mPRLV = (PullToRefreshListView) convertView
                    .findViewById(R.id.plv_common_pulltofresh_item);
            vgHolder.mLV = vgHolder.mPRLV.getRefreshableView();
            vgHolder.mPRLV.setEmptyView(emptyView);
            vgHolder.mPRLV.setOnRefreshListener(mOnRefreshListener);
        } else {
            vgHolder = (ViewChildHolder) convertView.getTag();
        }
        convertView.setTag(vgHolder);

        // The cast requires the adapter's context to be an Activity; any other context throws
        // ClassCastException here.
        vgHolder.mArea.initParams(groupPosition, getGroupCount(),
                (Activity) mContext);

        // The refresh request is one-shot: the marked group resizes and shows the refresh header,
        // then the mark is cleared so a later rebind does not start it again; every other group
        // has its refresh state ended.
        if (groupPosition == mRefreshPositon) {
            vgHolder.mArea.refreshShowHeight();
            vgHolder.mPRLV.setRefreshing();
            //避免重复显示刷新
            mRefreshPositon = -1;
        } else {
            vgHolder.mPRLV.onRefreshComplete();
        }

        List<Catalog> catalogs = (List<Catalog>) getChild(groupPosition,
                childPosition);
        // Created once with the first bound group's catalogs and reused, so each bind repoints the
        // shared adapter at this group's list before attaching it to this group's ListView.
        if (mChildAdapter == null) {
            mChildAdapter = new FirstLevelELVItemAdapter(mContext, catalogs);
        }
        mChildAdapter.setmList(catalogs);

        mChildAdapter.notifyDataSetChanged();
        vgHolder.mLV.setAdapter(mChildAdapter);
        // The listener captures the final groupPosition, so a click resolves against the group
        // this view was last bound to.
        vgHolder.mLV.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                enterSecondLevels(groupPosition, position);
            }
        });
        return convertView;
    }

    /**
     * groupPosition位置组，进入第二级列表的position选项
     * 
     * @param groupPosition
     * @param position
     */
    private void enterSecondLevels(int groupPosition, int position) {
        Bank title = getGroup(groupPosition);
        // The click position is shifted down by one before indexing, so position 1 opens the
        // group's first catalog.
        Catalog childCatlog = getGroupChilds(groupPosition).get(position - 1);

        Intent intent = new Intent(mContext, SpecCatalogChildActivity.class);
        intent.putExtra("bank", title);
        intent.putExtra("catalog", childCatlog);
        intent.putExtra("courseId", mCourseId);

        // The chosen catalog is recorded in ShowContinueDataHelp before the child activity starts.
        ShowContinueDataHelp.setFirstDepthCatalog(childCatlog);

        mContext.startActivity(intent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * notifyDataSetChanged makes the list rebind its child views, which is when getChildView
     * consumes the mark.
     */
    public void setRefreshPosition(int mAdapterPosition) {
        mRefreshPositon = mAdapterPosition;
        notifyDataSetChanged();
    }

}
