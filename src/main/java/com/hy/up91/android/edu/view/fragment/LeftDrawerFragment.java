package com.hy.up91.android.edu.view.fragment;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up591.android.R;

/**
 * 课程选择对话框；切换课程后通知监听者
 */
public class LeftDrawerFragment extends AssistDialogFragment {
    private DrawerListener drawerListener;

    @Override
    protected int getLayoutId() {
        return R.layout.edu_fragment_left_drawer;
    }

    public void setDrawerListener(DrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    public interface DrawerListener {
        void onCourseSwitched();
    }
}
