/*
 * Lazily opens one shared "exercise.db" database with transactions and debug enabled, and hands
 * the same instance to every later caller.
 */
package com.nd.up91.module.exercise.domain.db;

import android.content.Context;

import com.nd.up91.component.db.DbException;
import com.nd.up91.component.db.DbUtils;
import com.nd.up91.core.base.App;

/**
 * 保证Application里面先完成DbUtils的实例化~！
 *
 */
public class DbHelper {
    private DbHelper() {}
    
    private static DbUtils gExerciseDb;
    public static DbUtils getDbUtils(Context context) throws DbException {
        if (gExerciseDb == null) {
            // The context matters only on the first call, and later calls ignore it. A null
            // context falls back to the application object.
            gExerciseDb = DbUtils.create(
                    context == null ? App.getApplication() : context, "exercise.db"
                    );
            gExerciseDb.configAllowTransaction(true);
            gExerciseDb.configDebug(true);
        }
        return gExerciseDb;
    }
    
    /**
     * Same as passing null, so App.getApplication() must already be available if this call is the
     * one that opens the database.
     */
    public static DbUtils getDbUtils() throws DbException {
        return getDbUtils(null);
    }
}
