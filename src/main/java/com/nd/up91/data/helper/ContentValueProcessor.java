/*
 * Maps objects to and from database rows by reflection over fields marked with Column, whose value
 * is the column name. Both directions look only at the fields declared on one class, not on its
 * superclasses. toContentValues picks a typed put from the runtime value, and fromCursor picks a
 * typed getter from the declared field type, so int, long, boolean, double and float fields
 * round-trip alike.
 */
package com.nd.up91.data.helper;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * 按 {@link Column} 注解在对象与 ContentValues / Cursor 之间转换
 */
public class ContentValueProcessor {

    /**
     * 把对象中带 Column 注解的字段放入 ContentValues, 键为注解的列名
     */
    public static ContentValues toContentValues(Object obj) {
        ContentValues values = new ContentValues();
        for (Field field : obj.getClass().getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(obj);
                String name = column.value();
                // A null field stores SQL NULL, so a null Integer clears the column instead of
                // leaving it out.
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else {
                    // Any other type, String included, is stored as its toString text.
                    values.put(name, value.toString());
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is left out of the result, and the loop goes on with
                // the next field.
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * 从游标当前行读取 clazz 中带 Column 注解的字段到 obj, 游标中没有的列跳过
     */
    public static <T> T fromCursor(Class<T> clazz, Cursor cursor, T obj) {
        for (Field field : clazz.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            // getColumnIndex returns -1 for a column missing from the cursor's projection, so such
            // fields keep their current values.
            int index = cursor.getColumnIndex(column.value());
            if (index < 0) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            try {
                if (type == int.class || type == Integer.class) {
                    field.set(obj, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(obj, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Booleans are read back as integers, where non-zero means true, which matches
                    // the 1 or 0 that SQLite keeps for a Boolean put.
                    field.set(obj, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(obj, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(obj, cursor.getFloat(index));
                } else {
                    // Any other field type gets the column as text; a NULL column gives null here,
                    // while the numeric getters above give 0.
                    field.set(obj, cursor.getString(index));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }
}
