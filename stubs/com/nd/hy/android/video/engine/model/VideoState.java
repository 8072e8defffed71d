// Stand-in for the maker's video player (a host program, not served): the player's states.
package com.nd.hy.android.video.engine.model;

public enum VideoState {
    Prepare, Playing, Pause, Finish, Stop, Error
}
