/*
 * Thin helpers over the ContentResolver. One applies a batch of operations to a single fixed
 * provider authority, one inserts or updates depending on whether a query finds a match, and one
 * returns a raw query cursor.
 */
package com.nd.up91.data.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.nd.up91.core.util.Ln;

import java.util.ArrayList;

public class DaoHelper {

	/**
	 * 批量执行CP操作函数
	 * 
	 * @param ctx
	 * @param operationList
	 *            操作列表
	 */
	public static void applyOperations(Context ctx,
			ArrayList<ContentProviderOperation> operationList) {
		// A null or empty list is a no-op. Failures are only logged, so callers get neither a
		// result nor an exception and cannot tell whether the batch was applied.
		if (null != operationList && !operationList.isEmpty()) {
			try {
				ctx.getContentResolver().applyBatch(
						"com.nd.up91.provider.p3.Up91EduProvider", operationList);
			} catch (RemoteException e) {
				Ln.e(e, "RemoteException");
			} catch (OperationApplicationException e) {
				Ln.e(e, "OperationApplicationException");
			}
		}
	}

    /**
     * 已有匹配数据则更新，否则插入；查询结果为空时不做任何操作
     */
    public static void updateOperation(Context context, Uri uri, String[] projection, String where, String[] whereArgs, ContentValues values) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, where, whereArgs, null);
        if (cursor != null) {
            try {
                // The update reuses where and whereArgs, so every matching row gets the values,
                // not only the first; projection only shapes the existence check.
                if (cursor.moveToFirst()) {
                    cr.update(uri, values, where, whereArgs);
                } else {
                    cr.insert(uri, values);
                }
            } finally {
                cursor.close();
            }
        }
    }

	/**
	 * 查询一组数据，结果集需要开发者自行关闭
	 * 
	 * @param uri
	 * @param projection
	 * @param where
	 * @param whereArgs
	 * @return 查询结果游标
	 */
	static Cursor query(Context ctx, Uri uri, String[] projection,
			String where, String[] whereArgs) {

		ContentResolver resolver = ctx.getContentResolver();
		// The returned cursor may be null, so callers must check it before use and close it
		// themselves.
		return resolver.query(uri, projection, where, whereArgs, null);
	}

}
