// Stand-in for the maker's commons library (not served): shows a dialog fragment under a tag,
// replacing one already shown under it, without failing after the state was saved.
package com.nd.hy.android.commons.view.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class DialogUtils {
    public interface IDialogBuilder<T extends DialogFragment> {
        T build();
    }

    private DialogUtils() {
    }

    public static <T extends DialogFragment> T safeShowDialogFragment(FragmentManager fm, IDialogBuilder<T> builder, String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment shown = fm.findFragmentByTag(tag);
        if (shown != null) {
            transaction.remove(shown);
        }
        T dialog = builder.build();
        transaction.add(dialog, tag);
        transaction.commitAllowingStateLoss();
        return dialog;
    }
}
