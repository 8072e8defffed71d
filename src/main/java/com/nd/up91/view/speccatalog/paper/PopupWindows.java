/*
 * Wraps a single-choice ListView in a focusable, wrap-content PopupWindow. Callers fill the list
 * and listen to it through getList, then show it under an anchor with a chosen width and dismiss
 * it when done.
 */
package com.nd.up91.view.speccatalog.paper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.View;

/**
 * 筛选条件的下拉单选列表
 */
public class PopupWindows {
    private PopupWindow mPopupWindow;
    private ListView mListView;

    public PopupWindows(Context context) {
        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setBackgroundColor(0xFFFFFFFF);
        mPopupWindow = new PopupWindow(mListView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background, even a transparent one, lets outside touches close the popup on older
        // platforms.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
    }

    public ListView getList() {
        return mListView;
    }

    public void show(View anchor, Activity activity, int width) {
        if (activity.isFinishing()) {
            return;
        }
        mPopupWindow.setWidth(width);
        mPopupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        // Calling dismiss while the popup is hidden does nothing.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
