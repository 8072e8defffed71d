// Stand-in for ActiveAndroid's Cache (the library is not served): the app's SQLite database, opened
// lazily on the application context, and the table info of each Model class. A table is created
// the first time its class is used or when its class is registered.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Cache {
    static final String DATABASE_NAME = "Application.db";

    private static final Map<Class<?>, TableInfo> TABLE_INFOS = new ConcurrentHashMap<Class<?>, TableInfo>();
    private static final Set<Class<? extends Model>> REGISTERED = new LinkedHashSet<Class<? extends Model>>();
    private static final Set<String> CREATED = new HashSet<String>();
    private static Context sContext;
    private static Context sOpenedFor;
    private static SQLiteOpenHelper sHelper;

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static synchronized void register(Class<? extends Model> type) {
        REGISTERED.add(type);
        if (sHelper != null) {
            createTable(sHelper.getWritableDatabase(), getTableInfo(type));
        }
    }

    /** The application's context: the one running now, else the one given to initialize. */
    public static synchronized Context getContext() {
        Context app = AppContextUtil.getContext();
        return app != null ? app : sContext;
    }

    public static synchronized SQLiteDatabase openDatabase() {
        Context context = getContext();
        if (sHelper == null || sOpenedFor != context) {
            // a new application (a new run or test) gets its own database
            sOpenedFor = context;
            CREATED.clear();
            sHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            SQLiteDatabase db = sHelper.getWritableDatabase();
            for (Class<? extends Model> type : REGISTERED) {
                createTable(db, getTableInfo(type));
            }
        }
        return sHelper.getWritableDatabase();
    }

    public static TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = TABLE_INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            TABLE_INFOS.put(type, info);
        }
        return info;
    }

    public static String getTableName(Class<? extends Model> type) {
        return getTableInfo(type).getTableName();
    }

    /** The database with the table of the given class in place. */
    public static synchronized SQLiteDatabase openDatabaseFor(Class<? extends Model> type) {
        SQLiteDatabase db = openDatabase();
        createTable(db, getTableInfo(type));
        return db;
    }

    private static void createTable(SQLiteDatabase db, TableInfo info) {
        if (CREATED.add(info.getTableName())) {
            db.execSQL(info.createTableSql());
        }
    }

    /** Uri observers of a table's rows are notified on. */
    public static Uri getTableUri(Class<? extends Model> type) {
        return Uri.parse("content://" + getContext().getPackageName() + ".activeandroid/"
                + getTableName(type).toLowerCase());
    }

    public static void notifyChangeOf(Class<? extends Model> type) {
        getContext().getContentResolver().notifyChange(getTableUri(type), null);
    }
}
