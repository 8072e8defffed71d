// Stand-in for the maker's video player (a host program, not served): a listener of network changes.
package com.nd.hy.android.video.plugins.network.core;

public interface b_2 {
    void onChange(NetworkType networkType);
}
