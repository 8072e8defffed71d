// Stand-in for the maker's hermes frame (not served): fills the @Restore fields of an activity or
// fragment from its arguments (or extras) and its saved state, and saves them into the state.
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.os.Parcelable;

import com.nd.hy.android.commons.data.Restore;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class Restorer {
    private Restorer() {
    }

    private static List<Field> fields(Object target) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(Restore.class) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String key(Field field) {
        String key = field.getAnnotation(Restore.class).value();
        return key.isEmpty() ? field.getName() : key;
    }

    /** The saved state wins over the arguments. */
    static void restore(Object target, Bundle arguments, Bundle savedState) {
        for (Field field : fields(target)) {
            String key = key(field);
            Bundle from = savedState != null && savedState.containsKey(key) ? savedState
                    : arguments != null && arguments.containsKey(key) ? arguments : null;
            if (from == null) {
                continue;
            }
            Object value = from.get(key);
            try {
                Class<?> type = field.getType();
                if (value instanceof Number && type.isPrimitive()) {
                    Number n = (Number) value;
                    if (type == int.class) field.setInt(target, n.intValue());
                    else if (type == long.class) field.setLong(target, n.longValue());
                    else if (type == short.class) field.setShort(target, n.shortValue());
                    else if (type == byte.class) field.setByte(target, n.byteValue());
                    else if (type == float.class) field.setFloat(target, n.floatValue());
                    else if (type == double.class) field.setDouble(target, n.doubleValue());
                } else if (value != null || !type.isPrimitive()) {
                    field.set(target, value);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                // a value of another type under the key is not this field's
            }
        }
    }

    static void save(Object target, Bundle outState) {
        for (Field field : fields(target)) {
            String key = key(field);
            Object value;
            try {
                value = field.get(target);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (value instanceof Integer) outState.putInt(key, (Integer) value);
            else if (value instanceof Long) outState.putLong(key, (Long) value);
            else if (value instanceof Boolean) outState.putBoolean(key, (Boolean) value);
            else if (value instanceof String) outState.putString(key, (String) value);
            else if (value instanceof Float) outState.putFloat(key, (Float) value);
            else if (value instanceof Double) outState.putDouble(key, (Double) value);
            else if (value instanceof Short) outState.putShort(key, (Short) value);
            else if (value instanceof Byte) outState.putByte(key, (Byte) value);
            else if (value instanceof Character) outState.putChar(key, (Character) value);
            else if (value instanceof Bundle) outState.putBundle(key, (Bundle) value);
            else if (value instanceof Parcelable) outState.putParcelable(key, (Parcelable) value);
            else if (value instanceof Serializable) outState.putSerializable(key, (Serializable) value);
        }
    }
}
