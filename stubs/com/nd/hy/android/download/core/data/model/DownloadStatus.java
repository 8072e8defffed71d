// Stand-in for the maker's download manager (a host program, not served): the states of a download
// task that the owners query by.
package com.nd.hy.android.download.core.data.model;

public enum DownloadStatus {
    STATUS_PAUSE_FOR_SHUTDOWN
}
