// Stand-in for the maker's video player (a host program, not served): the video being played, its
// address, length and the position playback last reached (ms).
package com.nd.hy.android.video.core.model;

import java.io.Serializable;

public class Video implements Serializable {
    private final String videoUrl;
    private final long length;
    private long lastPosition;

    public Video(String videoUrl, long length) {
        this.videoUrl = videoUrl;
        this.length = length;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getLength() {
        return length;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }
}
