// Stand-in for the maker's video player (a host program, not served): the kinds of network the
// monitor reports.
package com.nd.hy.android.video.plugins.network.core;

public enum NetworkType {
    TypeNone, TypeWifi, TypeMobile
}
