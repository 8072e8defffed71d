/*
 * Content provider over one SQLite database with four tables, each reached by a URI made of the
 * authority and the table name. The URI matcher's code is the table's index, which picks both the
 * table and its MIME type. Every write notifies observers of the given URI, and query cursors
 * register on that URI so they learn of later writes. Creating and upgrading each table is left to
 * that table's class.
 */
package com.nd.up91.data.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.nd.up91.data.provider.Up91EduContent.DBCatalog;
import com.nd.up91.data.provider.Up91EduContent.DBFavorites;
import com.nd.up91.data.provider.Up91EduContent.DBMessage;
import com.nd.up91.data.provider.Up91EduContent.DBPaperInfo;

import java.util.ArrayList;

/**
 * 本地缓存的 ContentProvider, 表结构见 {@link Up91EduContent}
 */
public final class Up91EduProvider extends ContentProvider {

    public static final String AUTHORITY = "com.nd.up91.provider.p3.Up91EduProvider";

    private static final String DATABASE_NAME = "Up91EduProvider.db";
    /**
     * DBMessage.upgradeTable 只接受版本 2
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * TABLES and DIR_TYPES are read with the same index, so both arrays must list the tables in
     * the same order.
     */
    private static final String[] TABLES = {DBMessage.TABLE_NAME, DBPaperInfo.TABLE_NAME,
            DBFavorites.TABLE_NAME, DBCatalog.TABLE_NAME};
    private static final String[] DIR_TYPES = {DBMessage.TYPE_DIR_TYPE, DBPaperInfo.TYPE_DIR_TYPE,
            DBFavorites.TYPE_DIR_TYPE, DBCatalog.TYPE_DIR_TYPE};

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            // Only the bare table path is registered, so a URI with a row id appended does not
            // match and matchOf rejects it.
            sUriMatcher.addURI(AUTHORITY, TABLES[i], i);
        }
    }

    private DatabaseHelper mDatabaseHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the database file is first created, inside the transaction the
            // helper opens for it.
            DBMessage.createTable(db);
            DBPaperInfo.createTable(db);
            DBFavorites.createTable(db);
            DBCatalog.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every table class gets the same version pair and handles its own step; the helper
            // calls this only when the stored version is below DATABASE_VERSION.
            DBMessage.upgradeTable(db, oldVersion, newVersion);
            DBPaperInfo.upgradeTable(db, oldVersion, newVersion);
            DBFavorites.upgradeTable(db, oldVersion, newVersion);
            DBCatalog.upgradeTable(db, oldVersion, newVersion);
        }
    }

    @Override
    public boolean onCreate() {
        // The database is opened only at the first getReadableDatabase or getWritableDatabase
        // call, so this stays cheap.
        mDatabaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    private static int matchOf(Uri uri) {
        int match = sUriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            // An unknown URI fails here instead of indexing TABLES with the matcher's -1.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static String tableOf(Uri uri) {
        return TABLES[matchOf(uri)];
    }

    @Override
    public String getType(Uri uri) {
        // Each match returns a directory type, since no single-row URIs are registered.
        return DIR_TYPES[matchOf(uri)];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor c = mDatabaseHelper.getReadableDatabase().query(tableOf(uri), projection, selection,
                selectionArgs, null, null, sortOrder);
        // Registers the cursor on this URI, so the notifyChange calls in insert, update and delete
        // tell its observers to reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow raises SQLException on failure instead of returning -1, so the returned
        // URI always carries a real row id.
        long id = mDatabaseHelper.getWritableDatabase().insertOrThrow(tableOf(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mDatabaseHelper.getWritableDatabase().update(tableOf(uri), values, selection,
                selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDatabaseHelper.getWritableDatabase().delete(tableOf(uri), selection,
                selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * 批量操作在一个事务中执行, 任一失败则全部回滚
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // super.applyBatch runs each operation through this provider's insert, update and
            // delete, which get the same database object from the helper and so join this
            // transaction; an exception skips setTransactionSuccessful, so endTransaction undoes
            // every operation.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
