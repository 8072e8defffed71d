// Stand-in for the maker's course platform (a host program, not served): the course study screen,
// an app bar with the toolbar (its title has a custom view beside it) and the header plugin's
// place, the tab pager, and the place of the bottom plugins.
package com.nd.hy.android.platform.course.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;

public class CourseStudyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_plt_course_study);
        setSupportActionBar((Toolbar) findViewById(R.id.tb_common));
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(new TextView(this));
        bar.setTitle("");
    }

    public ViewGroup getHeaderContainer() {
        return (ViewGroup) findViewById(R.id.fl_plt_header);
    }

    public ViewGroup getPluginContainer() {
        return (ViewGroup) findViewById(R.id.fl_plt_plugins);
    }
}
