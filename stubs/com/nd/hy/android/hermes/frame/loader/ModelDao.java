// Stand-in for the maker's hermes frame (not served): writes a list of ActiveAndroid rows into the
// rows matching a where clause.
package com.nd.hy.android.hermes.frame.loader;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Select;

import java.util.List;

public class ModelDao<T extends Model> {
    protected final Class<T> type;
    protected String where;
    protected String[] whereArgs;

    public ModelDao(Class<T> type) {
        this.type = type;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public void setWhereArgs(String[] whereArgs) {
        this.whereArgs = whereArgs;
    }

    /** The matching rows in the order they were stored. */
    public List<T> query() {
        com.activeandroid.query.From from = new Select().from(type);
        if (where != null) {
            from.where(where, whereArgs != null ? (Object[]) whereArgs : new Object[0]);
        }
        return from.orderBy("Id").execute();
    }

    /**
     * The first start matching rows are kept; the rest are deleted and the list is saved after
     * them, in one transaction.
     */
    public void updateList(List<T> list, int start) {
        replaceRows(list, start, Integer.MAX_VALUE);
    }

    /** Deletes the matching rows in [start, end), then saves the list, in one transaction. */
    protected void replaceRows(List<T> list, int start, int end) {
        ActiveAndroid.beginTransaction();
        try {
            List<T> rows = query();
            for (int i = Math.max(start, 0); i < rows.size() && i < end; i++) {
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
