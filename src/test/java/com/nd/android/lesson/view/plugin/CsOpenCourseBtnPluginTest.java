/*
 * Tests the bottom bar that counts unopened chapters, showing a count of two, and offers to open
 * more. Clicking its button puts a CourseBuyDialogFragment on screen, and the bar stays hidden
 * until PAY_DIALOG_FINISH is posted. A second case empties the course's cover list first and still
 * expects the same dialog.
 */
package com.nd.android.lesson.view.plugin;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.fragment.CourseBuyDialogFragment;
import com.nd.hy.android.commons.bus.EventBus;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CsOpenCourseBtnPluginTest extends LessonPluginTestBase {

    @Test
    public void barCountsUnopenedChaptersAndOpensTheBuyDialog() {
        // idle() only runs tasks that are already due; idleFor moves the clock 300 ms ahead, so
        // tasks posted with a delay up to that long also run before the bar is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View bar = ex.activity.findViewById(R.id.rl_bottom_root);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("剩余 2 个章节未开通", ((TextView) ex.activity.findViewById(R.id.tv_no_open_chapter)).getText().toString());
        assertEquals("开通更多章节", ((TextView) ex.activity.findViewById(R.id.btn_bottom_open_course)).getText().toString());

        ex.activity.findViewById(R.id.btn_bottom_open_course).performClick();
        idle();
        assertTrue(ex.activity.getSupportFragmentManager().findFragmentByTag("CourseBuyDialogFragment") instanceof CourseBuyDialogFragment);
        // the dialog on screen hides the bar; closing it shows the bar again
        assertEquals(View.GONE, bar.getVisibility());
        EventBus.postEvent("PAY_DIALOG_FINISH");
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void courseWithoutCoversOpensTheBuyDialog() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ex.openCourseBar.course.getCovers().clear();
        ex.activity.findViewById(R.id.btn_bottom_open_course).performClick();
        // Fragment transactions commit on a later main-looper pass, so without idle()
        // findFragmentByTag would not yet see the dialog.
        idle();
        assertTrue(ex.activity.getSupportFragmentManager().findFragmentByTag("CourseBuyDialogFragment") instanceof CourseBuyDialogFragment);
    }
}
