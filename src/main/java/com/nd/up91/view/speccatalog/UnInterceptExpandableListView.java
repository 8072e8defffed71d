/*
 * An ExpandableListView that never steals a touch gesture from its children.
 */
package com.nd.up91.view.speccatalog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 不拦截子 View 触摸事件的 ExpandableListView，使组内的下拉刷新列表能自行滚动
 */
public class UnInterceptExpandableListView extends ExpandableListView {

    public UnInterceptExpandableListView(Context context) {
        super(context);
    }

    public UnInterceptExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnInterceptExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event reaches the child under the finger first, and the list handles only what no
        // child consumes.
        return false;
    }
}
