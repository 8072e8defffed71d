/*
 * Keeps a process-wide list of weakly held AssistActivity instances so that every one still alive
 * can be finished at once. Each activity is added at most once, and clearing finishes each
 * referent not yet collected, then empties the list.
 */
package com.nd.hy.android.hermes.assist.util;

import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StackManagerUtil {
    private static List<WeakReference<AssistActivity>> activityList = new ArrayList<WeakReference<AssistActivity>>();

    public static void pushAssistActivity(AssistActivity activity) {
        // the list holds weak references, so compare the referenced activities
        for (WeakReference<AssistActivity> mActivity : activityList) {
            if (mActivity != null && mActivity.get() == activity) {
                return;
            }
        }
        // Collected references stay in the list until clearAllActivitys runs.
        activityList.add(new WeakReference<AssistActivity>(activity));
    }

    public static void clearAllActivitys() {
        for (WeakReference<AssistActivity> mActivity : activityList) {
            if (mActivity != null && mActivity.get() != null) {
                mActivity.get().finish();
            }
        }
        activityList.clear();
    }
}
