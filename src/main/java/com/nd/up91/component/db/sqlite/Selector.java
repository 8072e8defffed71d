/*
 * Builds a WHERE clause and its argument list for DbUtils.findAll. Each condition adds the quoted
 * column, the operator and a ? placeholder to the clause, and adds the value's text to the
 * arguments in the same order.
 */
package com.nd.up91.component.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件构造：Selector.from(Note.class).where("questionId", "=", 5).or(...)
 * 条件的值作为参数传入，不拼入SQL
 */
public class Selector {

    private final Class<?> entityType;
    private final StringBuilder whereClause = new StringBuilder();
    /**
     * Kept in step with the ? marks in whereClause, one entry per condition.
     */
    private final List<String> whereArgs = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        // Starts over, dropping any earlier conditions and their arguments.
        whereClause.setLength(0);
        whereArgs.clear();
        return append(null, columnName, op, value);
    }

    public Selector and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public Selector or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    private Selector append(String join, String columnName, String op, Object value) {
        // The join word is skipped while the clause is empty, so a first call to and or or acts
        // like where.
        if (join != null && whereClause.length() > 0) {
            whereClause.append(' ').append(join).append(' ');
        }
        // No parentheses are added, so SQL precedence applies: where(a).or(b).and(c) means a OR (b
        // AND c), and where("questionId","=",5) gives "questionId" = ? with the argument 5.
        whereClause.append('"').append(columnName).append("\" ").append(op).append(" ?");
        // Values are bound as text: 5 becomes "5" and null becomes "null", not SQL NULL.
        whereArgs.add(String.valueOf(value));
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getWhereClause() {
        // Returns null rather than empty text, so the query has no WHERE and returns all rows.
        return whereClause.length() > 0 ? whereClause.toString() : null;
    }

    public String[] getWhereArgs() {
        return whereArgs.isEmpty() ? null : whereArgs.toArray(new String[whereArgs.size()]);
    }
}
