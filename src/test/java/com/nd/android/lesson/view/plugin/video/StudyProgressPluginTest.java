/*
 * Checks what the study-progress plugin reports when a player closes. After online play it checks
 * the header's last-studied line and progress percentage; after offline play of a downloaded
 * resource registered with DownloadManager it checks the last-studied line. Each test closes the
 * player and sets ex.player to null so that teardown does not destroy it a second time. It then
 * drains the looper so the report's result reaches the header.
 */
package com.nd.android.lesson.view.plugin.video;

import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.plugin.LessonPluginTestBase;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.platform.course.view.a.e;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.video.VideoPlayer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StudyProgressPluginTest extends LessonPluginTestBase {

    private String text(int id) {
        return ((TextView) ex.activity.findViewById(id)).getText().toString();
    }

    @Test
    public void furthestPositionIsReportedOnLeavingAndShownInTheHeader() {
        VideoPlayer player = ex.play(ex.resource("4001"), 0, false);
        player.start(0);
        // The position goes to 500000 ms and then back to 200000 ms; the furthest point, not the
        // last one, decides whether the resource counts as finished.
        player.positionChanged(500_000);
        player.positionChanged(200_000);
        // 500 s of 600 is past 80 %: finished
        ex.closePlayer();
        ex.player = null;
        idle();
        assertEquals("上次学到：1.1 药物的定义", text(R.id.tv_last_study));
        assertEquals("已学20%", text(R.id.tv_study_progress));
    }

    @Test
    public void offlinePlayReportsFromTheDownloadRecord() {
        PlatformResource downloaded = new PlatformResource("4002", "1.2 药学的分支", ResourceType.VIDEO);
        DownloadTask task = new DownloadTask(e.key(ResourceType.VIDEO, "4002"));
        task.getRepositories().add(new ResourceRepository("", "",
                "{\"MAIN_ID\":5002,\"CURRENT_POINT\":30,\"RESOURCE_TYPE\":1,\"IS_FINISHED\":0,\"DURATION\":300}"));
        DownloadManager.getInstance().addTask(task);
        // Passing true as the third argument of play() is what makes this the offline case,
        // reported from the download record added above rather than from the course data.
        VideoPlayer player = ex.play(downloaded, 0, true);
        player.start(0);
        player.positionChanged(100_000);
        ex.closePlayer();
        ex.player = null;
        idle();
        assertEquals("上次学到：1.2 药学的分支", text(R.id.tv_last_study));
    }
}
