// Stand-in for the maker's hermes frame (not served): "a=? AND b=?" for the given columns.
package com.nd.hy.android.hermes.frame.loader.util;

public final class SelectionUtil {
    private SelectionUtil() {
    }

    public static String getSelectionByColumns(String... columns) {
        StringBuilder selection = new StringBuilder();
        for (String column : columns) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(column).append("=?");
        }
        return selection.toString();
    }
}
