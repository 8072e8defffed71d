package com.nd.hy.android.hermes.assist.view.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.nd.hy.android.hermes.assist.R;

/**
 * Hosts one fragment as the whole content of an activity, in a container with the id
 * R.id.content_view_id.
 */
public class FragmentUtil {

    public static void generateContainerForActivity(FragmentActivity activity) {
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.content_view_id);
        activity.setContentView(container);
    }

    public static void addFragmentToContentView(FragmentActivity activity, Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_view_id, fragment, tag)
                .commit();
    }
}
