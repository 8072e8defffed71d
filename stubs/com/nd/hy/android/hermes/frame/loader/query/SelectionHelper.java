// Stand-in for the maker's hermes frame (not served): the older name of SelectionUtil's builder.
package com.nd.hy.android.hermes.frame.loader.query;

import com.nd.hy.android.hermes.frame.loader.util.SelectionUtil;

public final class SelectionHelper {
    private SelectionHelper() {
    }

    public static String buildSelection(String... columns) {
        return SelectionUtil.getSelectionByColumns(columns);
    }
}
