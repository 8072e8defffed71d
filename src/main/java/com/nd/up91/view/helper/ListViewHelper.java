/*
 * Static helpers that create containers for extra content in a screen. One inserts a new frame
 * into a view group and fills it with a fragment through a committed transaction. The other builds
 * a vertical container that is added as a list header and cached on the list under a tag. Both
 * take view IDs from one shared counter.
 */
package com.nd.up91.view.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.up91.p3.R;

public final class ListViewHelper {

    /**
     * Shared ID counter: each created container takes the current value and advances it, so the
     * first gets 0x1100 and the next 0x1101.
     */
    private static int APPEND_HEADER_ID = 0x1100;

    public static FrameLayout appendFragmentToViewGroup(FragmentActivity activity, Fragment fg, ViewGroup vg, int index){
        FrameLayout fl = new FrameLayout(activity);
        // The transaction below finds its container by ID, so the frame needs a fresh one before
        // it is used.
        fl.setId(APPEND_HEADER_ID++);
        fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The frame is inserted before the transaction so the container is already in the
        // hierarchy when the fragment is attached.
        vg.addView(fl, index);
        FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
        trans.replace(fl.getId(), fg);
        // The commit is scheduled rather than run at once, so the returned frame is still empty
        // when this method returns.
        trans.commit();
        return fl;
    }

    public static LinearLayout catchListViewHeader(ListView list) {
        // The cached header lets repeated calls reuse one container instead of adding another
        // header each time.
        LinearLayout headerContainer = (LinearLayout) list.getTag(R.id.header_view);
        if (headerContainer == null) {
            headerContainer = new LinearLayout(list.getContext());
            headerContainer.setOrientation(LinearLayout.VERTICAL);
            headerContainer.setId(APPEND_HEADER_ID++);
            headerContainer.setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
            list.addHeaderView(headerContainer);
            list.setTag(R.id.header_view, headerContainer);
        }
        return headerContainer;
    }

}
