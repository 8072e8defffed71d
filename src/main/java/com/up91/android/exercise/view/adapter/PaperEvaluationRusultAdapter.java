/*
 * Provides the two pages of the paper evaluation result pager, a new
 * PaperEvaluationAnalysysFragment at page 0 and a new PaperRankFragment at page 1, each created
 * when the pager asks for it.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.up91.android.exercise.view.fragment.PaperEvaluationAnalysysFragment;
import com.up91.android.exercise.view.fragment.PaperRankFragment;

public class PaperEvaluationRusultAdapter extends FragmentStatePagerAdapter {
    public int CurrentTabId=0;

    public void setmCurrentTabId(int currentTabId) {
        CurrentTabId = currentTabId;
    }

    public PaperEvaluationRusultAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // Any index other than 0 or 1 returns null; getCount keeps the pager within those two
        // pages.
        Fragment f = null;
        switch (i) {
            case 0:
                f = new PaperEvaluationAnalysysFragment();
                break;
            case 1:
                f = new PaperRankFragment();
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
