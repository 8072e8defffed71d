// Stand-in for the maker's commons library (not served): shows the dialog fragment a creator
// makes under a tag, replacing one already shown under it.
package com.nd.hy.android.commons.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.commons.view.util.DialogUtils;

public class SpecialListDialogFragment {
    public interface DialogCreator<T extends DialogFragment> {
        T create();
    }

    public static <T extends DialogFragment> T show(FragmentManager fm, final DialogCreator<T> creator, String tag) {
        return DialogUtils.safeShowDialogFragment(fm, new DialogUtils.IDialogBuilder<T>() {
            @Override
            public T build() {
                return creator.create();
            }
        }, tag);
    }
}
