// Stand-in for the maker's download manager (a host program, not served): one download task, its key
// and the repositories (files) it downloads.
package com.nd.hy.android.download.core.data.model;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask {
    private static long lastId;
    private final long taskId;
    private final String key;
    private final List<ResourceRepository> repositories = new ArrayList<>();

    public DownloadTask(String key) {
        synchronized (DownloadTask.class) {
            taskId = ++lastId;
        }
        this.key = key;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getKey() {
        return key;
    }

    public List<ResourceRepository> getRepositories() {
        return repositories;
    }
}
