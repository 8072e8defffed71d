package com.up91.android.exercise.base;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.nd.hy.android.hermes.frame.loader.ModelDao;

import java.util.List;

/**
 * Replaces the stored rows matching where/whereArgs with a fresh list: all of them, or only the
 * window [offset, offset + pageSize) of them in row order.
 */
public class BaseModelDao<T extends Model> extends ModelDao<T> {

    public BaseModelDao(Class<T> type, String where, String[] whereArgs) {
        super(type);
        setWhere(where);
        setWhereArgs(whereArgs);
    }

    public void updateList(List<T> list) {
        updateList(list, 0);
    }

    public void updateList(List<T> list, int pageSize, int offset) {
        ActiveAndroid.beginTransaction();
        try {
            List<T> rows = query();
            for (int i = Math.max(offset, 0); i < rows.size() && i < offset + pageSize; i++) {
                rows.get(i).delete();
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
