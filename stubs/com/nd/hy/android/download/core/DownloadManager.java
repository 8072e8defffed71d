// Stand-in for the maker's download manager (a host program, not served): keeps the download tasks
// by their key (the owner's name for what was downloaded) in memory.
package com.nd.hy.android.download.core;

import com.nd.hy.android.download.core.data.model.DownloadTask;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(DownloadTask task) {
        tasks.put(task.getKey(), task);
    }

    public synchronized DownloadTask findTask(String key) {
        return tasks.get(key);
    }

    public synchronized void removeTask(String key) {
        tasks.remove(key);
    }
}
