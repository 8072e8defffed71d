/*
 * Passes two player events to a_2.b().a with 1 as the first argument: the Video from
 * getVideoPlayer().m() when playback starts, and the error object when playback fails, each after
 * the superclass handler.
 */
package com.nd.android.lesson.view.plugin.video;

import com.nd.hy.androd.cache.log.a_2;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.VideoState;

public class PlayLogPlugin extends VideoPlugin {
    String TAG = PlayLogPlugin.class.getSimpleName();

    public PlayLogPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();
        Video video = getVideoPlayer().m();
        a_2.b().a(1, video);
    }

    @Override
    public void onPlayError(VideoState fromState, com.nd.hy.android.video.engine.model.a_2 error) {
        super.onPlayError(fromState, error);
        a_2.b().a(1, error);
    }
}
