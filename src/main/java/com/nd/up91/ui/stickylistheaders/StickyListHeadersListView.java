/*
 * Frame layout holding a ListView that shows a StickyListHeadersAdapter's items through an inner
 * SectionAdapter, which puts the section header above the first item of each section. A separate
 * copy of the current section's header is kept as an overlay child. It is refreshed from the
 * list's scroll callback, the adapter observer, setAdapter and setAreHeadersSticky, and rebound
 * only when the header id at the first visible position changes. When the list is not drawn under
 * that header, onLayout moves the list below it.
 */
package com.nd.up91.ui.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose items are grouped under section headers from a StickyListHeadersAdapter. Each
 * section's first row shows its header above the item; with sticky headers, the header of the
 * first visible row stays pinned at the top while the list scrolls (over the list, or above it
 * when the list is not drawn under the sticky header).
 */
public class StickyListHeadersListView extends FrameLayout {

    /**
     * Added first, so the sticky header added later draws on top of it.
     */
    private final ListView mList;
    private StickyListHeadersAdapter mAdapter;
    private SectionAdapter mSectionAdapter;
    private View mStickyHeader;
    /**
     * Reset to -1 wherever data or settings change, so the next update rebinds the header.
     */
    private long mStickyHeaderId = -1;
    private boolean mAreHeadersSticky = true;
    private boolean mDrawingListUnderStickyHeader = true;

    /**
     * Registered on the wrapped adapter; any change or invalidation clears the cached id and
     * recomputes the overlay for the current first visible row.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mStickyHeaderId = -1;
            updateStickyHeader(mList.getFirstVisiblePosition());
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyHeader(firstVisibleItem);
            }
        });
    }

    public ListView getWrappedList() {
        return mList;
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        // Both this view's observer and the old SectionAdapter's observer are removed, so the old
        // adapter no longer drives this list.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        if (mSectionAdapter != null) {
            mSectionAdapter.release();
            mSectionAdapter = null;
        }
        mAdapter = adapter;
        mStickyHeaderId = -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            mSectionAdapter = new SectionAdapter(adapter);
            mList.setAdapter(mSectionAdapter);
        } else {
            mList.setAdapter(null);
        }
        // With a null or empty adapter this hides the overlay.
        updateStickyHeader(0);
    }

    public StickyListHeadersAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void setEmptyView(View emptyView) {
        mList.setEmptyView(emptyView);
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        mAreHeadersSticky = areHeadersSticky;
        // Applies the new setting at once: off hides the overlay, on shows the header of the first
        // visible row.
        mStickyHeaderId = -1;
        updateStickyHeader(mList.getFirstVisiblePosition());
    }

    public boolean areHeadersSticky() {
        return mAreHeadersSticky;
    }

    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // FrameLayout places both children at the top. The list then starts at the header's bottom
        // but keeps its bottom edge, so it loses the header's height. A hidden header leaves the
        // full frame.
        if (!mDrawingListUnderStickyHeader && mStickyHeader != null && mStickyHeader.getVisibility() == VISIBLE) {
            mList.layout(mList.getLeft(), mStickyHeader.getBottom(), mList.getRight(), mList.getBottom());
        }
    }

    private void updateStickyHeader(int firstVisibleItem) {
        // getCount() - 1 below would be -1 for an empty adapter, so this case returns first.
        if (mAdapter == null || !mAreHeadersSticky || mAdapter.getCount() == 0) {
            if (mStickyHeader != null) {
                mStickyHeader.setVisibility(GONE);
            }
            return;
        }
        // Clamps to 0..count-1: a stale first position of 12 with 10 items gives 9.
        int position = Math.min(Math.max(firstVisibleItem, 0), mAdapter.getCount() - 1);
        long headerId = mAdapter.getHeaderId(position);
        if (headerId == mStickyHeaderId && mStickyHeader != null && mStickyHeader.getVisibility() == VISIBLE) {
            return;
        }
        mStickyHeaderId = headerId;
        // The current overlay is offered for reuse. A different returned view replaces it and is
        // added on top of the list at full width.
        View header = mAdapter.getHeaderView(position, mStickyHeader, this);
        if (header != mStickyHeader) {
            if (mStickyHeader != null) {
                removeView(mStickyHeader);
            }
            mStickyHeader = header;
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mStickyHeader.setVisibility(VISIBLE);
    }

    /**
     * Wraps each item in a row that also holds its section's header when the item starts a
     * section. Positions and ids are those of the wrapped adapter.
     */
    private final class SectionAdapter extends BaseAdapter {

        private final StickyListHeadersAdapter mDelegate;
        private final DataSetObserver mDelegateObserver;

        SectionAdapter(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
            // Passes the wrapped adapter's notifications on to the ListView, which observes this
            // adapter rather than the wrapped one.
            delegate.registerDataSetObserver(mDelegateObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        void release() {
            mDelegate.unregisterDataSetObserver(mDelegateObserver);
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is a row this adapter made earlier; its old header and item are handed
            // back to the wrapped adapter for reuse.
            LinearLayout row = (LinearLayout) convertView;
            View header = null;
            View item = null;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            } else {
                header = row.getChildAt(0);
                item = row.getChildAt(1);
                // Emptied first so the reused views have no parent when they are added again.
                row.removeAllViews();
            }
            // A row starts a section when it is first or its header id differs from the row above,
            // so ids A, A, B give true, false, true. Other rows keep a header that is GONE and
            // takes no space.
            boolean startsSection = position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
            header = mDelegate.getHeaderView(position, header, row);
            header.setVisibility(startsSection ? VISIBLE : GONE);
            row.addView(header);
            row.addView(mDelegate.getView(position, item, row));
            return row;
        }
    }
}
