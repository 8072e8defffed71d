// Stand-in for ActiveAndroid's Model (the library is not served): a row of the table of its class,
// saved, deleted and loaded by the "Id" primary key. Saving and deleting notify the table's Uri.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Constructor;

public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    @JsonIgnore
    public final Long getId() {
        return mId;
    }

    public final Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        SQLiteDatabase db = Cache.openDatabaseFor(getClass());
        android.content.ContentValues values = info.toContentValues(this);
        if (mId == null || db.update(info.getTableName(), values, TableInfo.ID_NAME + "=?",
                new String[]{mId.toString()}) == 0) {
            // a row not stored yet, or one deleted meanwhile, is inserted (keeping its id)
            if (mId != null) {
                values.put(TableInfo.ID_NAME, mId);
            }
            mId = db.insert(info.getTableName(), null, values);
        }
        Cache.notifyChangeOf(getClass());
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        Cache.openDatabaseFor(getClass()).delete(Cache.getTableName(getClass()), TableInfo.ID_NAME + "=?",
                new String[]{mId.toString()});
        mId = null;
        Cache.notifyChangeOf(getClass());
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new com.activeandroid.query.Select().from(type).where(TableInfo.ID_NAME + "=?", id).executeSingle();
    }

    /** Builds an instance of the given class from the cursor's current row. */
    public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow(TableInfo.ID_NAME));
            Cache.getTableInfo(type).loadFromCursor(model, cursor);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + type.getName(), e);
        }
    }
}
