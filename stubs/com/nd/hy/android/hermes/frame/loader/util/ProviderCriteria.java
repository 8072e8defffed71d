// Stand-in for the maker's hermes frame (not served): an AND of column=value conditions as a where
// clause with its parameters (booleans as 1/0, enums by name).
package com.nd.hy.android.hermes.frame.loader.util;

import java.util.ArrayList;
import java.util.List;

public class ProviderCriteria {
    private final StringBuilder where = new StringBuilder();
    private final List<String> params = new ArrayList<String>();

    public ProviderCriteria(String column, Object value) {
        addEq(column, value);
    }

    public ProviderCriteria addEq(String column, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(column).append("=?");
        params.add(toParam(value));
        return this;
    }

    private static String toParam(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return String.valueOf(value);
    }

    public String getWhereClause() {
        return where.toString();
    }

    public String[] getWhereParams() {
        return params.toArray(new String[params.size()]);
    }
}
