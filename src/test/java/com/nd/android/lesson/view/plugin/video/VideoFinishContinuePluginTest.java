/*
 * Tests the finish and continue buttons under the video. Marking resource 4002 complete sets the
 * StudyProgressPlugin's isFinish, hides the complete button and shows study-next. Study-next then
 * opens the buy dialog for chapter 3002 because that chapter is not bought. A resource with
 * neither lesson data nor a download record counts as unfinished, so its complete button stays
 * enabled.
 */
package com.nd.android.lesson.view.plugin.video;

import android.view.View;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.view.plugin.LessonPluginTestBase;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.video.VideoPlayer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VideoFinishContinuePluginTest extends LessonPluginTestBase {

    @Test
    public void studyCompleteMarksFinishedAndStudyNextOffersTheUnboughtChapter() {
        VideoPlayer player = ex.play(ex.resource("4002"), 0, false);
        View complete = ex.activity.findViewById(R.id.btn_study_complete);
        View next = ex.activity.findViewById(R.id.btn_study_next);
        assertTrue(complete.isEnabled());

        complete.performClick();
        // The plugin is looked up by its entry id @+id/video_study_progress; the cast needs the
        // entry registered under that id to be a StudyProgressPlugin.
        StudyProgressPlugin progress = (StudyProgressPlugin) player.getPluginContext().getPluginManager().a("@+id/video_study_progress");
        assertTrue(progress.isFinish);
        assertEquals(View.GONE, complete.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        // the next resource's chapter is not bought: the buy dialog opens on it
        next.performClick();
        // idle() lets the buy dialog's fragment transaction commit before it is looked up by tag.
        idle();
        android.support.v4.app.Fragment dialog = ex.activity.getSupportFragmentManager().findFragmentByTag("CourseBuyDialogFragment");
        assertEquals(3002, ((CoursePayInfo) dialog.getArguments().getSerializable("PAY_INFO")).getCurrentBuyId());
    }

    @Test
    public void resourceWithoutLessonDataOrDownloadCountsAsNotFinished() {
        ex.play(new PlatformResource("4003", "2.1 药物的结构", ResourceType.VIDEO), 0, false);
        assertTrue(ex.activity.findViewById(R.id.btn_study_complete).isEnabled());
    }
}
