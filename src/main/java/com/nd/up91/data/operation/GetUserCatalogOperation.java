/*
 * Loads a user's catalog entries for one course, bank, parent catalog and depth. They come from
 * the local content provider unless the caller asks for the web or nothing is stored. Web results
 * come from a catalog list endpoint. For any depth other than 1, a question-type summary entry is
 * also placed first in the list. After a web fetch, stored rows under the same five-column key are
 * deleted and the new list is written back as one batch of provider operations. Every local read,
 * delete and write is scoped to the current user id from the shared API client.
 */
package com.nd.up91.data.operation;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.core.rest.OperationRegistry;
import com.nd.up91.core.rest.ReqWrapper;
import com.nd.up91.data.connect.AppClient;
import com.nd.up91.data.model.Catalog;
import com.nd.up91.data.provider.Up91EduContent.DBCatalog;

import java.util.ArrayList;

/**
 * 获取用户题库
 */
public class GetUserCatalogOperation extends BaseOperation {

    /**
     * Name given to the summary entry that getDataFromWeb puts at the front of lists whose depth
     * is not 1.
     */
    private static final String SUMMARY_TITLE = "全部";
    /**
     * The same selection serves reads, deletes and updates. Its placeholders must be bound in this
     * order: course, bank, group (which holds the parent catalog id), depth, user.
     */
    public static final String SELECT_FIND_MORE = DBCatalog.Columns.COURSE_ID.getName() + "=? and "
            + DBCatalog.Columns.BANK_ID.getName() + "=? and "
            + DBCatalog.Columns.GROUP_ID.getName() + "=? and "
            + DBCatalog.Columns.DEPTH.getName() + "=? and "
            + DBCatalog.Columns.USER_ID.getName() + "=? ";

    /**
     * The first token reads the list response and the second reads the single statistics object;
     * each anonymous subclass keeps its generic type for Gson.
     */
    private static final TypeToken<ArrayList<Catalog>> TYPE_TOKEN_LIST_CATALOG = new TypeToken<ArrayList<Catalog>>() {
    };
    private static final TypeToken<Catalog> TYPE_TOKEN_STATISTICS_CATALOG = new TypeToken<Catalog>() {
    };

    static {
        OperationRegistry.registerOperation(GET_USER_CATALOG_LIST, GetUserCatalogOperation.class);
    }

    /**
     * catalogId names the parent catalog whose children are listed, and it is stored as GROUP_ID.
     * isFromWeb true skips the local lookup entirely.
     */
    public static Request createRequest(int courseId, int bankId, int catalogId, int depth, boolean isFromWeb) {
        Request request = new Request(OperationRegistry.getTypeByClass(GetUserCatalogOperation.class));
        request.put("courseId", courseId);
        request.put("bankId", bankId);
        request.put("catalogId", catalogId);
        request.put("depth", depth);
        request.put("is_from_web", isFromWeb);
        request.setMemoryCacheEnabled(true);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        Bundle bundle = new Bundle();
        int courseId = request.getInt("courseId");
        int bankId = request.getInt("bankId");
        int catalogId = request.getInt("catalogId");
        int depth = request.getInt("depth");
        boolean isFromWeb = request.getBoolean("is_from_web");

        if (!isFromWeb) {
            ArrayList<Catalog> list = getFromHistory(context, courseId, bankId, catalogId, depth);
            // An empty local result counts as a miss and falls through to the network.
            if (list != null && list.size() > 0) {
                bundle.putSerializable("usercatalog_list", list);
                return bundle;
            }
        }

        // If the web call throws, nothing has been deleted yet. If it returns null, the delete
        // still runs, saveData writes nothing, and the bundle holds null. Deleting before saving
        // means createContentProviderOperation normally finds no row and builds inserts.
        ArrayList<Catalog> list = getDataFromWeb(request, courseId, depth, bankId, catalogId);
        deleteData(context, courseId, bankId, catalogId, depth);
        saveData(context, courseId, bankId, catalogId, depth, list);
        bundle.putSerializable("usercatalog_list", list);

        return bundle;
    }

    /**
     * 从历史中获取数据
     */
    private ArrayList<Catalog> getFromHistory(Context context, int courseId, int bankId, int catalogId, int depth) {
        ArrayList<Catalog> mlist = new ArrayList<Catalog>();
        ContentResolver resolver = context.getContentResolver();
        long userId = UP91NetApiClient.getInstance().getUserId();
        // No sort order is passed, so rows arrive in the provider's default order and keep that
        // order in the list.
        Cursor mCursor = resolver.query(DBCatalog.CONTENT_URI, DBCatalog.PROJECTION, SELECT_FIND_MORE, new String[]{String.valueOf(courseId), String.valueOf(bankId),String.valueOf(catalogId), String.valueOf(depth), String.valueOf(userId)}, null);

        // moveToFirst followed by moveToNext reads every row. A null or empty cursor leaves the
        // list empty, never null.
        if (mCursor != null && mCursor.moveToFirst()) {
            Catalog catalog = Catalog.convertFromCursor(mCursor);
            mlist.add(catalog);
            while (mCursor.moveToNext()) {
                Catalog c = Catalog.convertFromCursor(mCursor);
                mlist.add(c);
            }
        }

        if (mCursor != null) {
            mCursor.close();
        }
        return mlist;
    }

    /**
     * 从服务器获取数据
     */
    private ArrayList<Catalog> getDataFromWeb(Request request, int courseId, int depth, int bankId, int catalogId) throws ConnectionException, DataException, CustomRequestException {
        // For example, course 5 gives /5/usercatalog/list, with course, bank and catalog ids also
        // sent as parameters.
        String command1 = String.format("/%d/usercatalog/list", courseId);
        ReqWrapper req1 = new ReqWrapper().setCommand(command1);
        req1.addParam("courseId", courseId);
        req1.addParam("bankId", bankId);
        req1.addParam("catalogId", catalogId);
        ArrayList<Catalog> list = AppClient.getInstance().doRequest(TYPE_TOKEN_LIST_CATALOG, req1);

        // 如果深度不为1，获取统计信息
        if (depth != 1) {
            String command2 = String.format("/%d/usercatalog/questiontype/list", courseId);
            ReqWrapper req2 = new ReqWrapper().setCommand(command2);
            req2.addParam("courseId", courseId);
            req2.addParam("bankId", bankId);
            req2.addParam("catalogId", catalogId);
            Catalog catalog = AppClient.getInstance().doRequest(TYPE_TOKEN_STATISTICS_CATALOG, req2);
            if (catalog != null) {
                // The summary is renamed and given the parent catalog's id, so at index 0 it
                // stands for the whole parent catalog.
                catalog.setName(SUMMARY_TITLE);
                catalog.setId(catalogId);
                if (list != null) {
                    list.add(0, catalog);// 第一个
                } else {
                    // If the list call returned null, the summary alone becomes a one-element
                    // list.
                    list = new ArrayList<Catalog>(1);
                    list.add(catalog);
                }
            }
        }

        return list;
    }

    /**
     * 保存到数据库
     */
    private void saveData(Context context, int courseId, int bankId, int catalogId, int depth, ArrayList<Catalog> list) throws DataException {
        // A null or empty list writes nothing, so after the earlier delete the key has no stored
        // rows.
        if (list != null && list.size() > 0) {
            int number = list.size();
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(number);
            ContentValues item;
            long userId = UP91NetApiClient.getInstance().getUserId();
            for (int i = 0; i < number; i++) {
                Catalog catalog = list.get(i);
                // Stamps each entry with the request key and the user, so stored rows match
                // SELECT_FIND_MORE on later reads. The Catalog objects returned in the bundle are
                // changed in place as well.
                catalog.setCourseId(courseId);
                catalog.setBankId(bankId);
                catalog.setGroupId(catalogId);
                catalog.setDepth(depth);
                catalog.setUserId(userId);
                item = catalog.toContentValues();
                operations.add(createContentProviderOperation(resolver, item));
            }
            // All operations are built first and then applied together in one call.
            applyOperations(context, operations);
        }
    }

    /**
     * 如果存在，则删除数据
     */
    private void deleteData(Context context, int courseId, int bankId, int catalogId, int depth) {
        ContentResolver resolver = context.getContentResolver();
        long userId = UP91NetApiClient.getInstance().getUserId();
        // Removes every stored row for this course, bank, parent catalog, depth and current user
        // before new rows are saved.
        resolver.delete(DBCatalog.CONTENT_URI, SELECT_FIND_MORE, new String[]{String.valueOf(courseId), String.valueOf(bankId),String.valueOf(catalogId), String.valueOf(depth), String.valueOf(userId)});
    }

    /**
     * 创建数据库更新插入操作
     */
    private ContentProviderOperation createContentProviderOperation(ContentResolver resolver, ContentValues values) {
        // Reads the key back from the ContentValues, so the values must already carry course,
        // bank, group and depth, as saveData sets them. If any row matches the key and current
        // user, an update with that selection is built; otherwise an insert is built. With no
        // cursor from the query, null is returned.
        ContentProviderOperation operation = null;
        String courseId = String.valueOf(values.get(DBCatalog.Columns.COURSE_ID.getName()));
        String bankId = String.valueOf(values.get(DBCatalog.Columns.BANK_ID.getName()));
        String catalogId = String.valueOf(values.get(DBCatalog.Columns.GROUP_ID.getName()));
        String depth = String.valueOf(values.get(DBCatalog.Columns.DEPTH.getName()));
        long userId = UP91NetApiClient.getInstance().getUserId();
        Cursor c = resolver.query(DBCatalog.CONTENT_URI, DBCatalog.PROJECTION, SELECT_FIND_MORE, new String[]{courseId, bankId, catalogId, depth, String.valueOf(userId)}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    operation = ContentProviderOperation.newUpdate(DBCatalog.CONTENT_URI).withSelection(SELECT_FIND_MORE, new String[]{courseId, bankId, catalogId, depth, String.valueOf(userId)}).withValues(values).build();
                } else {
                    operation = ContentProviderOperation.newInsert(DBCatalog.CONTENT_URI).withValues(values).build();
                }
            } finally {
                c.close();
            }
        }
        return operation;
    }

}
