/*
 * Follows the floating comment-input button through tab changes. The button is hidden on the
 * opening tab and shown on the comment tab, and a click opens CommentEditDialogFragment with edit
 * mode and course 1001 in its arguments. After SHOW_FLOAT_COMMENT is posted with false, the button
 * stays hidden even after leaving the comment tab and coming back, so the value the event sets
 * outlives tab switches.
 */
package com.nd.android.lesson.view.plugin;

import android.support.v4.app.Fragment;
import android.view.View;

import com.nd.android.lesson.R;
import com.nd.hy.android.commons.bus.EventBus;

import org.junit.Test;

import examples.LessonPluginsExample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CsFloatingPluginTest extends LessonPluginTestBase {

    @Test
    public void commentTabShowsTheButtonThatOpensTheEditor() {
        View button = ex.activity.findViewById(R.id.tv_input_hint);
        assertEquals(View.GONE, button.getVisibility());
        ex.study.selectTab(LessonPluginsExample.COMMENT_TAB);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        Fragment dialog = ex.activity.getSupportFragmentManager().findFragmentByTag("CommentEditDialogFragment");
        assertTrue(dialog.getArguments().getBoolean("IS_COMMENT_EDIT"));
        assertEquals(1001, dialog.getArguments().getInt("COURSE_ID"));

        EventBus.postEvent("SHOW_FLOAT_COMMENT", false);
        assertEquals(View.GONE, button.getVisibility());
        ex.study.selectTab(LessonPluginsExample.CATALOG_TAB);
        ex.study.selectTab(LessonPluginsExample.COMMENT_TAB);
        assertEquals(View.GONE, button.getVisibility());
    }
}
