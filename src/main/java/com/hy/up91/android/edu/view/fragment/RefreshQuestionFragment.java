/*
 * Home page fragment for question-practice mode, built from its own layout; as a DrawerListener it
 * receives notice when the current course is switched.
 */
package com.hy.up91.android.edu.view.fragment;

import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up591.android.R;

/**
 * 刷题模式的首页；课程切换时由首页外壳通知
 */
public class RefreshQuestionFragment extends AssistFragment implements LeftDrawerFragment.DrawerListener {

    @Override
    protected int getLayoutId() {
        return R.layout.edu_fragment_refresh_question;
    }

    @Override
    public void onCourseSwitched() {
    }
}
