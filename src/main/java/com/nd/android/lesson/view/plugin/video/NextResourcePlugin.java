/*
 * Offers a next-resource button and a replay button on the video player. The constructor reads the
 * current resource and course from the player's extras bundle, and marks the player offline when
 * the bundle has the download task key. onBindView picks the next button's label from
 * NextResourceHelper, or hides the button. onClick reuses that label to choose between the buy
 * dialog and playing the next resource. onTryPlay shows the plugin near the position it checks,
 * and both buttons hide it after acting.
 */
package com.nd.android.lesson.view.plugin.video;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.plugin.NextResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.a.k;
import com.nd.hy.android.video.core.model.Video;

import java.util.concurrent.TimeUnit;

public class NextResourcePlugin extends VideoPlugin implements View.OnClickListener, k {

    private Button mBtnNext;
    LessonResource currentLessonResource;
    PlatformResource resource;
    PlatformCourseInfo courseInfo;
    boolean isOffline;
    /**
     * Set in onBindView only when the next button stays visible; when it is null, the button is
     * gone and cannot reach the unchecked use in onClick.
     */
    LessonResource nextLessonResource;
    private View mBtnReplay;

    public NextResourcePlugin(final PluginContext context,
                              PluginEntry entry) {
        super(context, entry);
        Bundle extraInfo = getVideoPlayer().l();
        // Both keys must be present; otherwise courseInfo, resource and currentLessonResource stay
        // null.
        if (extraInfo.containsKey(PlatformResource.class.getSimpleName()) && extraInfo.containsKey(PlatformCourseInfo.class.getSimpleName())) {
            courseInfo = (PlatformCourseInfo) extraInfo.getSerializable(PlatformCourseInfo.class.getSimpleName());
            resource = (PlatformResource) extraInfo.getSerializable(PlatformResource.class.getSimpleName());
            currentLessonResource = (LessonResource) resource.getExData().get(LessonResource.TAG);
        }
        isOffline = getVideoPlayer().l().containsKey("repoExtraDataDownloadTaskId");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hide();
    }

    @Override
    public void onBindView(View targetView) {
        super.onBindView(targetView);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnReplay = (View) findViewById(R.id.btn_replay);

        // The next button is also hidden when NextResourceHelper.hasNoNext(resource) is true or when no next resource
        // exists.
        if (isOffline || NextResourceHelper.hasNoNext(resource)) {
            mBtnNext.setVisibility(View.GONE);
        } else {
            nextLessonResource = NextResourceHelper.next(resource);
            if (nextLessonResource != null) {
                if (nextLessonResource.isHasBuy()) {
                    mBtnNext.setText(String.format(com.nd.hy.android.hermes.frame.base.a_2.b(R.string.next_resource_with_title), nextLessonResource.getTitle()));
                } else {
                    mBtnNext.setText(R.string.next_resource_with_buy_more);
                }
            } else {
                mBtnNext.setVisibility(View.GONE);
            }
        }

        mBtnNext.setOnClickListener(this);
        mBtnReplay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnNext) {
            // The label set in onBindView decides the action: the buy-more text opens the buy
            // dialog for the next resource's catalog id, and a title text plays that resource.
            if (mBtnNext.getText().toString().equals(com.nd.hy.android.hermes.frame.base.a_2.b(R.string.next_resource_with_buy_more))) {
                NextResourceHelper.showBuyDialog(getContext(), nextLessonResource.getCatalogId());
            } else {
                NextResourceHelper.playNext(getContext(), getVideoPlayer().f(), courseInfo, resource, nextLessonResource.convertToPlatform(0), nextLessonResource, isOffline);
            }

            hide();
        } else {
            // A last position within 1000 of the length counts as the end and restarts from 0. For
            // a length of 60000 and a last position of 59500 the gap is 500, so replay(0) runs,
            // while a last position of 30000 resumes at 30000.
            if (Math.abs(getVideo().getLastPosition() - getVideo().getLength()) <= 1000) {
                replay(0);
            } else {
                replay(getVideo().getLastPosition());
            }
            hide();
        }
    }


    public boolean onBeforeTryPlay(Video video, long position) {
        return false;
    }

    @Override
    public void onTryPlay(Video video, long position, boolean isPrepare) {
        // TimeUnit gives 2000: with t() at 120000, a non-prepare try at 118500 differs by 1500 and
        // shows the plugin, while one at 110000 does not.
        if (!isPrepare && Math.abs(getVideoPlayer().t() - position) <= TimeUnit.SECONDS.toMillis(2)) {
            show();
        }
    }

}
