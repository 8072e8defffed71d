// Stand-in for the maker's download manager (a host program, not served): one downloaded file of a task,
// its URL, local path and the owner's extra data (a JSON text).
package com.nd.hy.android.download.core.data.model;

public class ResourceRepository {
    private final String url;
    private final String localPath;
    private final String extraData;

    public ResourceRepository(String url, String localPath, String extraData) {
        this.url = url;
        this.localPath = localPath;
        this.extraData = extraData;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getExtraData() {
        return extraData;
    }
}
