/*
 * Sizes a group's child row so that it fills the screen below its own top edge while leaving room
 * for the group headers that follow it. initParams must be called first with the group's position,
 * the group count and the host activity. Each size change then posts resizeHeight, which reads the
 * screen height and the view's on-screen position and writes the result into the view's
 * AbsListView layout params.
 */
package com.nd.up91.view.speccatalog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.nd.up91.core.util.AndroidUtil;

/**
 * 第一级可扩展列表的每项布局
 * 
 */

public class ELVItemLayout extends FrameLayout {

    private int groupPosition;
    private int groupCount;
    private int mWindowsHeight;
    private Activity mActivity;

    public ELVItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initParams(int groupPosition, int groupCount, Activity activity) {
        this.groupPosition = groupPosition;
        this.groupCount = groupCount;
        this.mActivity = activity;
    }

    public void refreshShowHeight() {
        // post defers resizeHeight to a later turn of the UI thread's message queue instead of
        // running it inside the current callback.
        post(new Runnable() {

            @Override
            public void run() {
                resizeHeight();
            }
        });
    }

    /**
     * If no activity has been set, mWindowsHeight stays 0, so the computed height goes negative
     * and is clamped to 0.
     */
    private int resizeHeight() {

        // 获取窗口高度
        if (null != mActivity) {
            int[] screenWH = AndroidUtil.getScreenDimention(mActivity);
            mWindowsHeight = screenWH[1];
        }

        // 第一级父竖向每项的高度
        int eachItemHeight = getTop() / (groupPosition + 1);

        // 获取第一级布局的窗口位置
        int locationInWindows[] = new int[2];
        // Dividing getTop by groupPosition + 1 treats everything above this row as equally tall
        // group headers.
        getLocationOnScreen(locationInWindows);
        int y = locationInWindows[1];

        // 计算第二级应该显示的高度
        int height = mWindowsHeight - y - (groupCount - groupPosition - 1)
                * eachItemHeight;
        // Example: groupPosition 2 with getTop 300 gives 100 per header; with screen height 1920,
        // y 400 and groupCount 5, height is 1920 - 400 - 2 * 100 = 1320.
        if (height < 0) {
            height = 0;
        }

        // 设置第二级高度
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) this
                .getLayoutParams();
        // Existing params are updated in place; when the view has none yet, new ones are created
        // with MATCH_PARENT width.
        if (null != layoutParams) {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = height;
        } else {
            layoutParams = new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, height);
        }

        setLayoutParams(layoutParams);

        return height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        refreshShowHeight();
    }

}
