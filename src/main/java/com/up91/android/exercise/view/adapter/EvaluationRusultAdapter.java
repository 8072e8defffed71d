/*
 * Backs a two-page pager: position 0 builds an analysis fragment and position 1 a rank fragment,
 * each created fresh whenever getItem is called. FragmentStatePagerAdapter saves and drops
 * off-screen pages, so pages can be rebuilt through getItem. CurrentTabId only records a position
 * set from outside.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.up91.android.exercise.view.fragment.EvaluationAnalysysFragment;
import com.up91.android.exercise.view.fragment.RaceRankFragment;

public class EvaluationRusultAdapter extends FragmentStatePagerAdapter {

    public int CurrentTabId = 0;
    //设置当前标签id
    public void setmCurrentTabId (int position){
        CurrentTabId =position;
    }

    private EvaluationAnalysysFragment analysysFragment;
    private RaceRankFragment rankFragment;
    public EvaluationRusultAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Any position other than 0 or 1 yields null, and getCount keeps the pager within 0 and 1.
        switch (position) {
            // 分析面板
            case 0:
                fragment = new EvaluationAnalysysFragment();
                break;
            case 1:
                fragment = new RaceRankFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
