/*
 * Pager adapter with a page count fixed at construction, creating a new QuizBodyPageFragment for a
 * position on demand. FragmentStatePagerAdapter destroys pages that leave the retained range and
 * calls getItem again when they return.
 */
package com.nd.up91.module.exercise.view.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 答题页适配器，每个位置一页 QuizBodyPageFragment
 */
public class QuizBodyAdapter extends FragmentStatePagerAdapter {

    private final int mCount;

    public QuizBodyAdapter(FragmentManager fm, int count) {
        super(fm);
        mCount = count;
    }

    @Override
    public Fragment getItem(int position) {
        return QuizBodyPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
