// Stand-in for the maker's video player (a host program, not served): told when a try-play video is
// prepared (isPrepare) and when its playback reaches the end of the try-play part.
package com.nd.hy.android.video.core.a;

import com.nd.hy.android.video.core.model.Video;

public interface k {
    void onTryPlay(Video video, long position, boolean isPrepare);
}
