/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library, not served
 * by a registry): the text labels of the refresh header.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
