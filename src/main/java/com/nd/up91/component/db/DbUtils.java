/*
 * Maps plain Java objects to SQLite tables by reflection: each class gets a table named after its
 * full class name, with one column per supported field. Every public method first makes sure the
 * table exists through createTableIfNotExist. Fields are read through columnsOf, and values are
 * converted by putValue on the way in and by readColumn on the way out. Tables already created are
 * remembered per instance. Batch saves and deletes run inside one transaction only after
 * configAllowTransaction(true), and SQL is logged only after configDebug(true).
 */
package com.nd.up91.component.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.up91.component.db.annotation.Transient;
import com.nd.up91.component.db.sqlite.Selector;
import com.nd.up91.component.db.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 小型对象-关系映射：每个实体类一张表，列为非静态、非@Transient 的简单类型字段，
 * 字段 id 为主键（按给定值保存，不自增），保存时按 id 插入或替换。
 */
public class DbUtils {

    private static final String ID = "id";

    /**
     * Opened once in create; every call on this instance shares it.
     */
    private final SQLiteDatabase database;
    /**
     * Classes whose CREATE TABLE has already run on this instance; two threads may both run the IF
     * NOT EXISTS statement, which has no further effect the second time.
     */
    private final Set<Class<?>> createdTables = Collections.synchronizedSet(new HashSet<Class<?>>());
    /**
     * Off by default, so saveOrUpdateAll and deleteAll then commit each row on its own, and a
     * failure midway keeps the rows already written.
     */
    private boolean allowTransaction = false;
    private boolean debug = false;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens, or creates, a private database file named dbName in the app's database directory.
     */
    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void save(Object entity) throws DbException {
        // CONFLICT_ABORT makes a second save with an existing id fail, and that failure reaches
        // the caller as DbException.
        write(entity, SQLiteDatabase.CONFLICT_ABORT);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        // CONFLICT_REPLACE deletes the row with the same id and inserts this one, so fields that
        // are now null overwrite the stored values.
        write(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                write(entity, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Marked successful only after every write, so with transactions on, any exception
            // rolls back the whole batch in endTransaction.
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                createTableIfNotExist(entity.getClass());
                Map<String, Field> columns = columnsOf(entity.getClass());
                // The row is found by the entity's id field alone; a class without a field named
                // id throws DbException here.
                Object id = readValue(columns.get(ID), entity);
                // Logged text only; the real delete below passes the id as a bound argument in its
                // string form.
                debugSql("DELETE FROM " + tableName(entity.getClass()) + " WHERE id=" + id);
                database.delete(quote(tableName(entity.getClass())), quote(ID) + "=?", new String[]{String.valueOf(id)});
            }
            setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        // The limit of "1" stops after the first match; the id is compared as
        // String.valueOf(idValue), and no match gives null.
        List<T> list = query(entityType, quote(ID) + "=?", new String[]{String.valueOf(idValue)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        // A selector with no conditions passes a null clause and null arguments, which selects
        // every row.
        return query((Class<T>) selector.getEntityType(), selector.getWhereClause(), selector.getWhereArgs(), null);
    }

    private <T> List<T> query(Class<T> entityType, String where, String[] args, String limit) throws DbException {
        createTableIfNotExist(entityType);
        Map<String, Field> columns = columnsOf(entityType);
        List<T> result = new ArrayList<T>();
        debugSql("SELECT * FROM " + tableName(entityType) + (where == null ? "" : " WHERE " + where));
        Cursor cursor = null;
        try {
            // A null column list selects all columns.
            cursor = database.query(quote(tableName(entityType)), null, where, args, null, null, null, limit);
            while (cursor.moveToNext()) {
                T entity = newInstance(entityType);
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    // Columns are looked up by name, so a missing column (index -1) or a NULL
                    // value leaves that field as the constructor set it.
                    int index = cursor.getColumnIndex(column.getKey());
                    if (index >= 0 && !cursor.isNull(index)) {
                        column.getValue().set(entity, readColumn(cursor, index, column.getValue().getType()));
                    }
                }
                result.add(entity);
            }
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            // The cursor is closed on both success and failure.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void write(Object entity, int conflictAlgorithm) throws DbException {
        Class<?> entityType = entity.getClass();
        createTableIfNotExist(entityType);
        ContentValues values = new ContentValues();
        // Every column field is written, with null values as SQL NULL, so the row matches the
        // object's current state.
        for (Map.Entry<String, Field> column : columnsOf(entityType).entrySet()) {
            putValue(values, column.getKey(), readValue(column.getValue(), entity));
        }
        debugSql("INSERT INTO " + tableName(entityType) + " " + values);
        try {
            // insertWithOnConflict returns -1 when the row is not written; that result, or a
            // runtime database error, becomes DbException.
            if (database.insertWithOnConflict(quote(tableName(entityType)), null, values, conflictAlgorithm) == -1) {
                throw new DbException("insert failed: " + tableName(entityType));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /**
     * Runs CREATE TABLE IF NOT EXISTS once per class and instance; an existing table is left as it
     * is, so a field added to the class later gets no column.
     */
    private void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (createdTables.contains(entityType)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(entityType))).append(" (");
        boolean first = true;
        for (Map.Entry<String, Field> column : columnsOf(entityType).entrySet()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(quote(column.getKey())).append(' ').append(columnType(column.getValue().getType()));
            // Only a field named exactly id becomes the PRIMARY KEY.
            if (ID.equals(column.getKey())) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(')');
        debugSql(sql.toString());
        try {
            database.execSQL(sql.toString());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        // Recorded only after success, so a failed creation is tried again on the next call.
        createdTables.add(entityType);
    }

    private static Map<String, Field> columnsOf(Class<?> entityType) {
        Map<String, Field> columns = new LinkedHashMap<String, Field>();
        // Walks from the class up through its superclasses, stopping before Object.
        for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Skips static fields, Java transient fields, @Transient fields, types that
                // columnType cannot store, and any superclass field whose name a subclass field
                // already took.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isAnnotationPresent(Transient.class) || columnType(field.getType()) == null
                        || columns.containsKey(field.getName())) {
                    continue;
                }
                // Lets private fields be read and set through field.get and field.set.
                field.setAccessible(true);
                columns.put(field.getName(), field);
            }
        }
        return columns;
    }

    /**
     * Returns null for types it cannot store, such as byte, char or other objects, which keeps
     * those fields out of the table.
     */
    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
                || type == Date.class) {
            // Booleans are stored as 0 or 1 and dates as milliseconds since the epoch, both as
            // INTEGER.
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static Object readColumn(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        // Only double and Double reach this line, since columnsOf admits no other types.
        return cursor.getDouble(index);
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Date) {
            // A Date becomes its getTime() value, so the epoch itself is stored as 0; readColumn
            // turns it back with new Date(long).
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof Boolean) {
            // true is stored as 1 and false as 0; readColumn reads any non-zero value as true.
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            if (value instanceof Float || value instanceof Double) {
                values.put(key, ((Number) value).doubleValue());
            } else {
                // Integer, Short and Long values all go in as long, so Short 7 is stored as 7L
                // without loss.
                values.put(key, ((Number) value).longValue());
            }
        } else {
            values.put(key, value.toString());
        }
    }

    private static Object readValue(Field field, Object entity) throws DbException {
        // Only the id lookup can pass a null field here, which means the entity has no column
        // named id.
        if (field == null) {
            throw new DbException("no id column: " + entity.getClass().getName());
        }
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static <T> T newInstance(Class<T> entityType) throws DbException {
        try {
            // The entity class needs a constructor without parameters; it may be private, because
            // setAccessible is called.
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> entityType) {
        // The full class name with its dots replaced, so a.b.Note becomes a_b_Note.
        return entityType.getName().replace('.', '_');
    }

    private static String quote(String name) {
        // Double quotes make SQLite read the text as an identifier rather than a keyword or a
        // string.
        return '"' + name + '"';
    }

    /**
     * Logs only when debug is on, and LogUtils.allowD must also be true for the text to appear.
     */
    private void debugSql(String sql) {
        if (debug) {
            LogUtils.d(sql);
        }
    }

    /**
     * With transactions off, these three helpers do nothing, so callers need no separate code
     * path.
     */
    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }
}
