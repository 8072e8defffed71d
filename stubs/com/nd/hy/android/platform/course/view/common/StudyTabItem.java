// Stand-in for the maker's course platform (a host program, not served): a tab of the study screen
// (catalog, comments, ...) and the fragment class it shows.
package com.nd.hy.android.platform.course.view.common;

import android.support.v4.app.Fragment;

public class StudyTabItem {
    private final String title;
    private final Class<? extends Fragment> fragmentClazz;

    public StudyTabItem(String title, Class<? extends Fragment> fragmentClazz) {
        this.title = title;
        this.fragmentClazz = fragmentClazz;
    }

    public String getTitle() {
        return title;
    }

    public Class<? extends Fragment> getFragmentClazz() {
        return fragmentClazz;
    }
}
