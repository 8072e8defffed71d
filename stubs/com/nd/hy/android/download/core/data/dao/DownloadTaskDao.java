// Stand-in for the maker's download manager (a host program, not served): the task table. The
// stand-in keeps its tasks in memory only (see DownloadManager), so no task outlives the process and
// a query of the table finds none.
package com.nd.hy.android.download.core.data.dao;

import com.nd.hy.android.download.core.data.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskDao {

    public static List<DownloadTask> query(String where) {
        return new ArrayList<>();
    }

    public static void deleteAll() {
    }
}
