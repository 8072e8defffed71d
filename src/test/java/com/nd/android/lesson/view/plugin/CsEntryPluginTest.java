/*
 * Checks the header that the entry plugin fills in for course 1001: price range, lesson count,
 * learner count and validity days. It also checks that the free chapter has been opened and the
 * course info refreshed by the time setup's idle() returns. Clicking continue-study then opens a
 * resource marked as bought.
 */
package com.nd.android.lesson.view.plugin;

import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CsEntryPluginTest extends LessonPluginTestBase {

    /**
     * Reads the current text of a view on the study activity; the id must belong to a TextView or
     * the cast throws.
     */
    private String text(int id) {
        return ((TextView) ex.activity.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsCourseOpensFreeChaptersAndContinues() {
        assertEquals("¥9.9-19.9", text(R.id.tv_course_price));
        assertEquals("5课时", text(R.id.tv_lessons));
        assertEquals("320人在学", text(R.id.tv_students));
        assertEquals("365", text(R.id.tv_effective_day));
        assertEquals(View.VISIBLE, ex.activity.findViewById(R.id.ll_effect).getVisibility());
        // the free chapter was opened with a zero-amount order and the course info refreshed
        CourseInfo course = (CourseInfo) ex.study.k().getExData().get(CourseInfo.TAG);
        assertTrue(course.isOpen() && course.getBuyChapterIds().contains(3001L));
        assertEquals(View.VISIBLE, ex.activity.findViewById(R.id.rl_bottom).getVisibility());
        ex.activity.findViewById(R.id.v_continue_study).performClick();
        LessonResource opened = ex.study.getOpenResource().getExData().get(LessonResource.TAG, LessonResource.class);
        assertTrue(opened.isHasBuy());
    }
}
