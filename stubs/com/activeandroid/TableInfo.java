// Stand-in for ActiveAndroid's TableInfo (the library is not served): the table name and the
// @Column fields of one Model class, with the conversions between field values and SQLite values.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    static final String ID_NAME = "Id";

    /** JSON text columns keep every field of their POJOs, annotated or not. */
    private static final ObjectMapper JSON_TEXT = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    private final Class<? extends Model> type;
    private final String tableName;
    private final Map<String, Field> columns = new LinkedHashMap<String, Field>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        tableName = table != null ? table.name() : type.getSimpleName();
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(column.name().isEmpty() ? field.getName() : column.name(), field);
            }
        }
    }

    public Class<? extends Model> getType() {
        return type;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdName() {
        return ID_NAME;
    }

    public Collection<Field> getFields() {
        return columns.values();
    }

    public String getColumnName(Field field) {
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            if (e.getValue().equals(field)) {
                return e.getKey();
            }
        }
        return null;
    }

    String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(ID_NAME).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            sql.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue()));
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Field field) {
        Class<?> t = field.getType();
        if (isJsonText(field)) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class
                || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    /** Fields the plain SQLite types cannot hold are kept as JSON text, as the fork's isJsonText asks. */
    private static boolean isJsonText(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column.isJsonText()) {
            return true;
        }
        Class<?> t = field.getType();
        return !(t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class
                || t == Character.class || t == String.class || t.isEnum() || t == Date.class
                || t == byte[].class || Model.class.isAssignableFrom(t));
    }

    ContentValues toContentValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                Field field = e.getValue();
                String name = e.getKey();
                Object value = field.get(model);
                Class<?> t = field.getType();
                if (value == null) {
                    values.putNull(name);
                } else if (isJsonText(field)) {
                    values.put(name, JSON_TEXT.writeValueAsString(value));
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    values.put(name, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else if (value instanceof Enum) {
                    values.put(name, ((Enum<?>) value).name());
                } else if (value instanceof Model) {
                    values.put(name, ((Model) value).getId());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot save " + type.getName(), e);
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void loadFromCursor(Model model, Cursor cursor) {
        try {
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                Field field = e.getValue();
                int index = cursor.getColumnIndex(e.getKey());
                if (index < 0) {
                    continue;
                }
                Class<?> t = field.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) {
                        field.set(model, null);
                    }
                    continue;
                }
                Object value;
                if (isJsonText(field)) {
                    value = JSON_TEXT.readValue(cursor.getString(index), jsonType(field));
                } else if (t == int.class || t == Integer.class) {
                    value = cursor.getInt(index);
                } else if (t == long.class || t == Long.class) {
                    value = cursor.getLong(index);
                } else if (t == short.class || t == Short.class) {
                    value = cursor.getShort(index);
                } else if (t == byte.class || t == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (t == boolean.class || t == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (t == float.class || t == Float.class) {
                    value = cursor.getFloat(index);
                } else if (t == double.class || t == Double.class) {
                    value = cursor.getDouble(index);
                } else if (t == Date.class) {
                    value = new Date(cursor.getLong(index));
                } else if (t == byte[].class) {
                    value = cursor.getBlob(index);
                } else if (t.isEnum()) {
                    value = Enum.valueOf((Class<Enum>) t, cursor.getString(index));
                } else if (t == char.class || t == Character.class) {
                    value = cursor.getString(index).charAt(0);
                } else if (Model.class.isAssignableFrom(t)) {
                    value = Model.load((Class<? extends Model>) t, cursor.getLong(index));
                } else {
                    value = cursor.getString(index);
                }
                field.set(model, value);
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot load " + type.getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static JavaType jsonType(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column.collection() != Void.class && column.element() != Void.class) {
            return JSON_TEXT.getTypeFactory().constructCollectionType(
                    (Class<? extends Collection>) column.collection(), column.element());
        }
        return JSON_TEXT.getTypeFactory().constructType(field.getGenericType());
    }
}
