/*
 * Dialog that fetches the course list, shows the titles, and on a tap stores the chosen course as
 * current and tells its listener. The fetched list and the shown titles share indexes, so a tapped
 * row position maps straight into courses. The listener must be set through setDrawerListener
 * before any tap.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hy.up91.android.edu.action.CourseListRequest;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程选择对话框：列出可选的课程，选中的课程记为当前课程，通知监听者后关闭
 */
public class LeftDrawerFragment extends AssistDialogFragment implements AdapterView.OnItemClickListener {
    private DrawerListener drawerListener;
    /**
     * Filled only in the request's success callback; item clicks are enabled in that same
     * callback, so it is set before any click can read it.
     */
    private List<Course> courses;

    @Override
    protected int getLayoutId() {
        return R.layout.edu_fragment_left_drawer;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        getDialog().setTitle(R.string.edu_choose_course);
        postAction(new CourseListRequest(), new RequestCallback<List<Course>>() {
            @Override
            public void onSuccess(List<Course> result) {
                courses = result;
                List<String> titles = new ArrayList<>();
                for (Course course : result) {
                    titles.add(course.getTitle());
                }
                ListView courseList = findView(R.id.lv_courses);
                courseList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
                courseList.setOnItemClickListener(LeftDrawerFragment.this);
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                // On failure no list is shown and no click listener is set; the user only sees the
                // error text.
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The course is saved before the listener fires, so the listener can read the new current
        // course from UserStudyRecord.
        UserStudyRecord.setCurrentCourse(courses.get(position));
        dismiss();
        drawerListener.onCourseSwitched();
    }

    public void setDrawerListener(DrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    public interface DrawerListener {
        void onCourseSwitched();
    }
}
