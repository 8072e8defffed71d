// Stand-in for the maker's video player (a host program, not served): the base of a player plugin: reaches
// the player and receives its callbacks.
package com.nd.hy.android.video;

import com.nd.hy.android.plugin.frame.core.AbsPlugin;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.engine.model.a_2;

/**
 * Casts the plugin context's host to VideoPlayer and forwards the video, position, full-screen
 * state and playback calls to it; its callbacks by default allow starting and do nothing.
 */
public abstract class VideoPlugin extends AbsPlugin {

    public VideoPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    public VideoPlayer getVideoPlayer() {
        return (VideoPlayer) getPluginContext().getHost();
    }

    public Video getVideo() {
        return getVideoPlayer().m();
    }

    public long getTime() {
        return getVideoPlayer().getPosition();
    }

    public boolean isFullScreen() {
        return getVideoPlayer().isFullScreen();
    }

    public void pause() {
        getVideoPlayer().pause();
    }

    public void play() {
        getVideoPlayer().play();
    }

    public void replay(long position) {
        getVideoPlayer().replay(position);
    }

    public boolean onBeforeVideoPlayStart() {
        return true;
    }

    public boolean onBeforeVideoPlay(Video video, long position) {
        return true;
    }

    public void onVideoPlayStart() {
    }

    public void onVideoPositionChanged() {
    }

    public void onVideoFinish(VideoState finalState) {
    }

    public void onPlayError(VideoState fromState, a_2 error) {
    }
}
