/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library, not served
 * by a registry): a small working replacement with the members the app calls. A ListView whose
 * first row is the refresh header (so item positions start at 1, as in the library), and whose
 * empty view is shown inside this view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * These labels are fixed Chinese text whatever the device language. The library takes its
     * labels from string resources.
     */
    private static final String LABEL_PULL = "下拉刷新…";
    private static final String LABEL_RELEASE = "放开以刷新…";
    private static final String LABEL_REFRESHING = "正在载入…";

    private LinearLayout mHeader;
    private ProgressBar mProgress;
    private TextView mTvLabel;
    private TextView mTvLastUpdated;

    private final ILoadingLayout mLoadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mTvLastUpdated.setText(label);
            mTvLastUpdated.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
        }
    };

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);

        FrameLayout headerFrame = new FrameLayout(context);
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        mHeader.setPadding(padding, padding, padding, padding);
        mProgress = new ProgressBar(context);
        mTvLabel = new TextView(context);
        mTvLastUpdated = new TextView(context);
        mTvLastUpdated.setVisibility(View.GONE);
        mHeader.addView(mProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeader.addView(mTvLabel);
        mHeader.addView(mTvLastUpdated);
        mHeader.setVisibility(View.GONE);
        headerFrame.addView(mHeader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(headerFrame, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected void onPullProgress(int distance, boolean ready) {
        mHeader.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mTvLabel.setText(ready ? LABEL_RELEASE : LABEL_PULL);
        mHeader.setMinimumHeight(distance);
    }

    @Override
    protected void onRefreshing() {
        mHeader.setVisibility(View.VISIBLE);
        mHeader.setMinimumHeight(0);
        mProgress.setVisibility(View.VISIBLE);
        mTvLabel.setText(LABEL_REFRESHING);
    }

    @Override
    protected void onReset() {
        mHeader.setMinimumHeight(0);
        mHeader.setVisibility(View.GONE);
    }

    @Override
    public ILoadingLayout getLoadingLayoutProxy() {
        return mLoadingLayoutProxy;
    }

    /**
     * Puts the empty view inside this view, over the list, shown while the list has no items.
     */
    public final void setEmptyView(View emptyView) {
        ViewGroup parent = (ViewGroup) emptyView.getParent();
        if (parent != null) {
            parent.removeView(emptyView);
        }
        getRefreshableViewWrapper().addView(emptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getRefreshableView().setEmptyView(emptyView);
    }
}
