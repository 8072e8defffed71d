/*
 * Plays resource 4001 with 120000 ms as the second argument of play() and checks the overlay that
 * holds the next and replay buttons: hidden at 60000 ms and shown at 120000 ms. Replay resumes
 * playback at 120000 ms and hides the overlay. Reaching that position again and clicking next
 * opens resource 4002.
 */
package com.nd.android.lesson.view.plugin.video;

import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.plugin.LessonPluginTestBase;
import com.nd.hy.android.video.VideoPlayer;
import com.nd.hy.android.video.engine.model.VideoState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NextResourcePluginTest extends LessonPluginTestBase {

    @Test
    public void tryPlayEndOffersReplayAndTheNextResource() {
        VideoPlayer player = ex.play(ex.resource("4001"), 120_000, false);
        // The overlay is taken as the parent of the next button, so the test assumes the next and
        // replay buttons share that container.
        View overlay = (View) ex.activity.findViewById(R.id.btn_next).getParent();
        TextView next = (TextView) ex.activity.findViewById(R.id.btn_next);
        assertEquals("下一节：1.2 药学的分支", next.getText().toString());
        player.start(0);
        player.positionChanged(60_000);
        assertEquals(View.GONE, overlay.getVisibility());
        player.positionChanged(120_000);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // replay resumes where the try-play stopped
        ex.activity.findViewById(R.id.btn_replay).performClick();
        assertEquals(VideoState.Playing, player.w());
        assertEquals(120_000, player.getPosition());
        assertEquals(View.GONE, overlay.getVisibility());

        player.positionChanged(120_000);
        next.performClick();
        assertEquals("4002", ex.study.getOpenResource().getResourceId());
    }
}
