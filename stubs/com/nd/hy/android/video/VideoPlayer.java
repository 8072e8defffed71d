// Stand-in for the maker's video player (a host program, not served): plays one video on a screen (no
// decoding: the position moves as the host reports it) and hands each step to its plugins:
// start, position changes, the end of a try-play part, the end, errors, pause and replay.
package com.nd.hy.android.video;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.nd.hy.android.plugin.frame.core.AbsPlugin;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.video.core.a.k;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.engine.model.a_2;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayer {
    private final FragmentActivity activity;
    private final Bundle extras;
    private final Video video;
    private final long tryPlayEnd;
    private final PluginContext pluginContext;
    private VideoState state = VideoState.Prepare;
    private long position;
    private boolean fullScreen;

    /** tryPlayEnd: where the try-play part ends (ms), 0 for a bought video. */
    public VideoPlayer(FragmentActivity activity, Bundle extras, Video video, long tryPlayEnd) {
        this.activity = activity;
        this.extras = extras;
        this.video = video;
        this.tryPlayEnd = tryPlayEnd;
        this.pluginContext = new PluginContext(activity, this);
    }

    public PluginContext getPluginContext() {
        return pluginContext;
    }

    public void load(AbsPlugin plugin, ViewGroup container) {
        pluginContext.getPluginManager().load(plugin, container);
    }

    private List<VideoPlugin> plugins() {
        List<VideoPlugin> list = new ArrayList<>();
        for (AbsPlugin p : pluginContext.getPluginManager().getPlugins()) {
            if (p instanceof VideoPlugin) list.add((VideoPlugin) p);
        }
        return list;
    }

    public FragmentManager f() {
        return activity.getSupportFragmentManager();
    }

    public Bundle l() {
        return extras;
    }

    public Video m() {
        return video;
    }

    /** Stops playback and leaves the player. */
    public void o() {
        state = VideoState.Stop;
        for (VideoPlugin p : plugins()) p.onVideoFinish(VideoState.Stop);
    }

    public long t() {
        return tryPlayEnd;
    }

    public VideoState w() {
        return state;
    }

    public long getPosition() {
        return position;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** Any plugin may stop the start; a try-play video tells its try-play listeners it is prepared. */
    public boolean start(long from) {
        for (VideoPlugin p : plugins()) {
            if (!p.onBeforeVideoPlayStart() || !p.onBeforeVideoPlay(video, from)) return false;
        }
        position = from;
        state = VideoState.Playing;
        for (VideoPlugin p : plugins()) {
            if (tryPlayEnd > 0 && p instanceof k) ((k) p).onTryPlay(video, from, true);
            p.onVideoPlayStart();
        }
        return true;
    }

    /** Playback reached a position; at the end of the try-play part it pauses there. */
    public void positionChanged(long ms) {
        position = ms;
        video.setLastPosition(ms);
        for (VideoPlugin p : plugins()) p.onVideoPositionChanged();
        if (tryPlayEnd > 0 && ms >= tryPlayEnd) {
            state = VideoState.Pause;
            for (VideoPlugin p : plugins()) {
                if (p instanceof k) ((k) p).onTryPlay(video, ms, false);
            }
        }
    }

    public void finish() {
        state = VideoState.Finish;
        for (VideoPlugin p : plugins()) p.onVideoFinish(VideoState.Finish);
    }

    public void error(a_2 error) {
        VideoState from = state;
        state = VideoState.Error;
        for (VideoPlugin p : plugins()) p.onPlayError(from, error);
    }

    public void pause() {
        if (state == VideoState.Playing) state = VideoState.Pause;
    }

    public void play() {
        if (state == VideoState.Pause || state == VideoState.Prepare) state = VideoState.Playing;
    }

    public void replay(long from) {
        position = from;
        state = VideoState.Playing;
    }

    public void destroy() {
        pluginContext.getPluginManager().appDestroy();
    }
}
