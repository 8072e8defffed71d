// Stand-in for the maker's commons library (not served), under the obfuscated name its callers use:
// shows a dialog fragment safely: made by the creator only when none with the tag is showing,
// and committed even after the state is saved.
package com.nd.hy.android.commons.a.a;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class a_2 {
    public interface a_3<T extends DialogFragment> {
        T a();
    }

    public static <T extends DialogFragment> void a(FragmentManager fm, a_3<T> creator, String tag) {
        if (fm == null || fm.isDestroyed() || fm.findFragmentByTag(tag) != null) {
            return;
        }
        T dialog = creator.a();
        if (dialog != null) {
            fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }
}
