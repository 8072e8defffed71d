/*
 * Exercises the counsel plugin's two buttons for course 1001. The consult click is checked through
 * the current entry of c_2.a() against the page title, the path /course/1001 and item id 1001. A
 * second copy of the plugin is then loaded while the offline-course flag is set, and it shows a
 * red dot on its download button. Clicking download must start CourseDownloadActivity with course
 * id 1001, hide the dot and leave the flag false.
 */
package com.nd.android.lesson.view.plugin;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.activity.CourseDownloadActivity;
import com.nd.hy.android.hermes.assist.util.e;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

import org.junit.Test;

import cn.xiaoneng.e.j;
import cn.xiaoneng.l.c_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CsCounselPluginTest extends LessonPluginTestBase {

    @Test
    public void consultOpensChatAndDownloadOpensOfflineCourses() {
        ex.activity.findViewById(R.id.ib_counsel).performClick();
        j chat = c_2.a().getCurrent();
        assertEquals("课程学习页-药学专业知识（一）", chat.a);
        assertEquals(com.nd.hy.android.hermes.assist.base.c_2.i + "/course/1001", chat.g);
        assertEquals(1001, c_2.a().getItemId());

        // an offline course update marks the download button with a red dot until it is clicked
        ex.activity.getSharedPreferences("assist_flags", Context.MODE_PRIVATE).edit().putBoolean("off_line_course_sp_name", true).commit();
        android.widget.FrameLayout box = new android.widget.FrameLayout(ex.activity);
        // A new plugin instance with entry id @+id/cs_counsel_2 is loaded into a detached
        // FrameLayout, because the one already on screen was built during setup, before the flag
        // was written.
        ex.study.load(new CsCounselPlugin(ex.study.getPluginContext(), new PluginEntry("@+id/cs_counsel_2", R.layout.lesson_plugin_counsel)), box);
        View dot = box.findViewById(R.id.iv_red_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        box.findViewById(R.id.ib_download).performClick();
        Intent started = shadowOf(ex.activity).getNextStartedActivity();
        assertEquals(CourseDownloadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1001, started.getIntExtra(CourseDownloadActivity.COURSE_ID, 0));
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(e.a(ex.activity, "off_line_course_sp_name"));
    }
}
