/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library, not served
 * by a registry): a small working replacement with the members the app calls. It wraps a
 * refreshable view; pulling it down from its top, or setRefreshing(), shows the refresh header
 * and calls the listener's onPullDownToRefresh until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** how far, in dp, the view must be pulled to refresh */
    private static final int PULL_THRESHOLD_DP = 60;

    protected final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final int mTouchSlop;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** whether the refreshable view is scrolled to its top, so a pull down may start */
    protected abstract boolean isReadyForPullStart();

    /** shows the header while pulled by distance pixels; releasing now refreshes when ready is true */
    protected abstract void onPullProgress(int distance, boolean ready);

    protected abstract void onRefreshing();

    protected abstract void onReset();

    public abstract ILoadingLayout getLoadingLayoutProxy();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected final FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows the refresh header and, once the current layout pass is over, calls the listener.
     */
    public final void setRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        onRefreshing();
        post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing) {
                    callRefreshListener();
                }
            }
        });
    }

    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            onReset();
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            // Only onPullDownToRefresh is called, because only a pull from the top is handled. The
            // library also calls onPullUpToRefresh after a pull from the end, in modes that allow
            // one.
            mOnRefreshListener2.onPullDownToRefresh(this);
        }
    }

    private int threshold() {
        return (int) (PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, this stub never intercepts touches, so the list keeps scrolling. By
        // default the library intercepts moves during a refresh and holds the list still unless
        // scrolling while refreshing is enabled.
        if (mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - mInitialY > mTouchSlop && isReadyForPullStart()) {
                    mBeingDragged = true;
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingDragged) {
            return false;
        }
        int distance = (int) Math.max(0, (event.getY() - mInitialY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                onPullProgress(distance, distance >= threshold());
                return true;
            case MotionEvent.ACTION_UP:
                mBeingDragged = false;
                if (distance >= threshold()) {
                    setRefreshing();
                } else {
                    onReset();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                onReset();
                return true;
            default:
                return true;
        }
    }
}
