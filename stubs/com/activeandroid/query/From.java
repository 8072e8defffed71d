// Stand-in for ActiveAndroid's query.From (the library is not served): the where/order/limit part of
// a Select or Delete, run with its arguments bound (booleans as 1/0, enums by name, models by id).
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<String>();
    private String orderBy;
    private String limit;
    private String offset;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /** Further conditions are joined with AND. */
    public From where(String clause) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(clause);
        return this;
    }

    public From where(String clause, Object... args) {
        where(clause);
        for (Object arg : args) {
            arguments.add(toArgument(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        return limit(String.valueOf(limit));
    }

    public From limit(String limit) {
        this.limit = limit;
        return this;
    }

    public From offset(int offset) {
        return offset(String.valueOf(offset));
    }

    public From offset(String offset) {
        this.offset = offset;
        return this;
    }

    /**
     * A Model argument is bound as its id and a Date as its epoch milliseconds, where
     * ActiveAndroid binds each argument's toString(); a null argument is passed through as null,
     * where ActiveAndroid fails on it.
     */
    private static String toArgument(Object arg) {
        if (arg == null) {
            return null;
        }
        if (arg instanceof Boolean) {
            return (Boolean) arg ? "1" : "0";
        }
        if (arg instanceof Enum) {
            return ((Enum<?>) arg).name();
        }
        if (arg instanceof Model) {
            return String.valueOf(((Model) arg).getId());
        }
        if (arg instanceof Date) {
            return String.valueOf(((Date) arg).getTime());
        }
        return arg.toString();
    }

    private String[] args() {
        return arguments.toArray(new String[arguments.size()]);
    }

    private String whereSql() {
        return where.length() > 0 ? " WHERE " + where : "";
    }

    public String toSql() {
        String table = Cache.getTableName(type);
        if (delete) {
            return "DELETE FROM " + table + whereSql();
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table).append(whereSql());
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        if (offset != null) {
            // SQLite accepts OFFSET only after a LIMIT, and LIMIT -1 means no limit, so an offset
            // alone still gives valid SQL here; ActiveAndroid appends the OFFSET without a LIMIT.
            if (limit == null) {
                sql.append(" LIMIT -1");
            }
            sql.append(" OFFSET ").append(offset);
        }
        return sql.toString();
    }

    /** Rows of a Select; a Delete runs and returns null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = Cache.openDatabaseFor(type);
        if (delete) {
            db.delete(Cache.getTableName(type), where.length() > 0 ? where.toString() : null, args());
            Cache.notifyChangeOf(type);
            return null;
        }
        List<T> rows = new ArrayList<T>();
        Cursor cursor = db.rawQuery(toSql(), args());
        try {
            while (cursor.moveToNext()) {
                rows.add((T) Model.fromCursor(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        if (!delete) {
            limit(1);
        }
        List<T> rows = execute();
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        String sql = "SELECT COUNT(*) FROM " + Cache.getTableName(type) + whereSql();
        Cursor cursor = Cache.openDatabaseFor(type).rawQuery(sql, args());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
