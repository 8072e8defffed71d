/*
 * Builds the selection string and argument array for a ContentProvider query. Each added condition
 * appends "name op ?" to one where clause, joined by " and ", and its value goes as text into a
 * parallel parameter list, so placeholders and values line up by position. Callers chain
 * addEq/addGt, then pass getWhereClause and getWhereParams together.
 */
package com.nd.up91.data.provider.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼装 ContentProvider 查询条件: 各条件以 and 相连, 值作为参数传入
 */
public class ProviderCriteria {

    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mParams = new ArrayList<String>();

    public ProviderCriteria(ColumnMetadata column, Object value) {
        addEq(column, value);
    }

    public ProviderCriteria addEq(ColumnMetadata column, Object value) {
        return add(column, "=", value);
    }

    /**
     * @param orEqual 为 true 时包含等于
     */
    public ProviderCriteria addGt(ColumnMetadata column, Object value, boolean orEqual) {
        return add(column, orEqual ? ">=" : ">", value);
    }

    /**
     * For example, addEq(a, 1) then addGt(b, 5, true) gives "a=? and b>=?" with params ["1", "5"].
     * A null value becomes the text "null" through String.valueOf.
     */
    private ProviderCriteria add(ColumnMetadata column, String operator, Object value) {
        if (mWhere.length() > 0) {
            mWhere.append(" and ");
        }
        mWhere.append(column.getName()).append(operator).append("?");
        mParams.add(String.valueOf(value));
        return this;
    }

    public String getWhereClause() {
        return mWhere.toString();
    }

    public String[] getWhereParams() {
        return mParams.toArray(new String[mParams.size()]);
    }

    /**
     * 排序子句, 未指定时为 null (按表的默认顺序)
     */
    public String getOrderClause() {
        return null;
    }
}
