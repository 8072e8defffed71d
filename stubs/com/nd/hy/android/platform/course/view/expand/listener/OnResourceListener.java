// Stand-in for the maker's course platform (a host program, not served): told before and after the
// screen opens or closes a resource; returning false before an action stops it.
package com.nd.hy.android.platform.course.view.expand.listener;

import com.nd.hy.android.platform.course.view.model.PlatformResource;

public interface OnResourceListener {
    enum Action {
        OPEN, CLOSE
    }

    boolean onBeforeResourceAction(Action action, PlatformResource resource);

    void onResourceAction(Action action, PlatformResource resource);
}
