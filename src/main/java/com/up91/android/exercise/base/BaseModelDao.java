package com.up91.android.exercise.base;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * Replaces the stored rows matching where/whereArgs with a fresh list: all of them, or only the
 * window [offset, offset + pageSize) of them in row order.
 */
public class BaseModelDao<T extends Model> {

    private final Class<T> modelClass;
    private final String where;
    private final String[] whereArgs;

    public BaseModelDao(Class<T> modelClass, String where, String[] whereArgs) {
        this.modelClass = modelClass;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    public void updateList(List<T> list) {
        updateList(list, Integer.MAX_VALUE, 0);
    }

    public void updateList(List<T> list, int pageSize, int offset) {
        ActiveAndroid.beginTransaction();
        try {
            List<T> stored = new Select().from(modelClass).where(where, (Object[]) whereArgs).execute();
            for (int i = offset; stored != null && i < stored.size() && i - offset < pageSize; i++) {
                new Delete().from(modelClass).where("Id=?", stored.get(i).getId()).execute();
            }
            if (list != null) {
                for (T item : list) {
                    item.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
