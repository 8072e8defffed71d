// Stand-in for the maker's course platform (a host program, not served): finds the download task that
// holds a resource for offline play, in the download manager, by resource type and id.
package com.nd.hy.android.platform.course.view.a;

import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.model.ResourceType;

public class e {

    public static String key(ResourceType type, String resourceId) {
        return type + "_" + resourceId;
    }

    public static DownloadTask a(ResourceType type, String resourceId) {
        return DownloadManager.getInstance().findTask(key(type, resourceId));
    }
}
