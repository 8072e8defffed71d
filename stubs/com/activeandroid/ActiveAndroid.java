// Stand-in for ActiveAndroid's entry class (the library is not served). Models are registered
// explicitly (no dex scanning); the database opens lazily on first use, so initialize is optional.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    /** Sets the context and registers the model classes whose tables are created when the database opens. */
    @SafeVarargs
    public static void initialize(Context context, Class<? extends Model>... models) {
        Cache.initialize(context);
        addModelClasses(models);
    }

    @SafeVarargs
    public static void addModelClasses(Class<? extends Model>... models) {
        for (Class<? extends Model> model : models) {
            Cache.register(model);
        }
    }

    public static SQLiteDatabase getDatabase() {
        return Cache.openDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    public static boolean inTransaction() {
        return getDatabase().inTransaction();
    }

    public static void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public static void execSQL(String sql, Object[] bindArgs) {
        getDatabase().execSQL(sql, bindArgs);
    }
}
