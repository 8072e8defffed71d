/*
 * Screen that displays the course id from its intent as plain text; the static launcher packs the
 * id and a from-study flag into the extras.
 */
package com.nd.android.lesson.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 课程下载（离线课程）页：课程 id 与是否从课程学习页进入。
 */
public class CourseDownloadActivity extends Activity {
    public static final String COURSE_ID = "COURSE_ID";
    public static final String FROM_STUDY = "FROM_STUDY";

    public static void a(Context context, int courseId, boolean fromStudy) {
        Intent intent = new Intent(context, CourseDownloadActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(FROM_STUDY, fromStudy);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // Shows 0 when the activity was started without the COURSE_ID extra.
        title.setText(String.valueOf(getIntent().getIntExtra(COURSE_ID, 0)));
        setContentView(title);
    }
}
