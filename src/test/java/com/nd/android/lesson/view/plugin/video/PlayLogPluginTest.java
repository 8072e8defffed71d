/*
 * Checks that starting playback and then reporting an error produce exactly two entries from
 * a_2.b().take(). The first entry holds 1 and the player's m() value, and the second holds the
 * very same error object.
 */
package com.nd.android.lesson.view.plugin.video;

import com.nd.android.lesson.view.plugin.LessonPluginTestBase;
import com.nd.hy.androd.cache.log.a_2;
import com.nd.hy.android.video.VideoPlayer;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class PlayLogPluginTest extends LessonPluginTestBase {

    @Test
    public void playStartAndPlayErrorAreLogged() {
        // The result is discarded; the call is made so that the later take() counts only entries
        // written during this test, not those left by setup.
        a_2.b().take();
        VideoPlayer player = ex.play(ex.resource("4001"), 0, false);
        player.start(0);
        com.nd.hy.android.video.engine.model.a_2 error = new com.nd.hy.android.video.engine.model.a_2(404, "not found");
        player.error(error);
        List<Object[]> log = a_2.b().take();
        assertEquals(2, log.size());
        assertEquals(1, log.get(0)[0]);
        assertSame(player.m(), log.get(0)[1]);
        assertSame(error, log.get(1)[1]);
    }
}
