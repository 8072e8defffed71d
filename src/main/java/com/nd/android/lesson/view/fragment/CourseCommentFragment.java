/*
 * Comment tab of the course page; its view is an empty ListView created in code, with no adapter
 * or data attached.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 课程学习页的评论标签页。写评论由浮动按钮（CsFloatingPlugin）打开。
 */
public class CourseCommentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ListView(inflater.getContext());
    }
}
