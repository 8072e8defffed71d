// Stand-in for the maker's download manager (a host program, not served): keeps the download tasks
// by their key (the owner's name for what was downloaded) in memory, with the owner's network and
// auto-start settings; it downloads nothing, so resuming a task only marks it as resumed.
package com.nd.hy.android.download.core;

import com.nd.hy.android.download.core.data.model.DownloadTask;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    private boolean wifiOnly;
    private boolean pauseOnMobile;
    private boolean autoStart = true;
    private final Set<Long> resumed = new HashSet<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(DownloadTask task) {
        tasks.put(task.getKey(), task);
    }

    public synchronized DownloadTask findTask(String key) {
        return tasks.get(key);
    }

    public synchronized void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public synchronized void setPauseOnMobile(boolean pauseOnMobile) {
        this.pauseOnMobile = pauseOnMobile;
    }

    public synchronized void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public synchronized void resumeTask(long taskId) {
        resumed.add(taskId);
    }
}
