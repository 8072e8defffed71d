/*
 * Provides the current user's favorites statistics for one course, reading them from the local
 * favorites table or refreshing them from the server. With is_from_web false, stored rows for the
 * course and user are returned when there are any. Otherwise, or when the flag is true, the list
 * is fetched, the stored rows for that course and user are deleted, and the new list is written
 * back in one batch through applyOperations. Every database step filters on the course id and on
 * the user id from UP91NetApiClient, and the list goes into the Bundle under "favorList".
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
import com.nd.up91.data.model.Favorites;
import com.nd.up91.data.provider.Up91EduContent.DBFavorites;

import java.util.ArrayList;

public class GetFavorOperation extends BaseOperation {
	
	static {
        OperationRegistry.registerOperation(GET_FAVOR, GetFavorOperation.class);
    }
	
	/**
	 * Selection shared by query, delete and update. Its arguments are the course id and then the
	 * user id, both as strings, e.g. {"12", "345"}.
	 */
	private static final String SELECT_FIND_MORE = DBFavorites.Columns.COURSE_ID.getName() + "=? and " + DBFavorites.Columns.USER_ID.getName() + "=? ";

    private static TypeToken<ArrayList<Favorites>> TYPE_TOKEN = new TypeToken<ArrayList<Favorites>>() {};
	
    /**
     * 获取收藏数据
     */
    public static Request createRequest(int courseId, boolean isFromWeb) {
        Request request = new Request(OperationRegistry.getTypeByClass(GetFavorOperation.class));
        request.put("courseId", courseId);
        request.put("is_from_web", isFromWeb);
        request.setMemoryCacheEnabled(true);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request)
            throws ConnectionException, DataException, CustomRequestException {

    	Bundle bundle = new Bundle();
    	ArrayList<Favorites> favorList;
    	int courseId = request.getInt("courseId");
    	boolean isFromWeb = request.getBoolean("is_from_web");
    	if(!isFromWeb){
    		favorList = getFromHistory(context, courseId);
        	// getFromHistory returns an empty list, not null, when nothing is stored, so an empty
        	// table falls through to the network.
        	if(favorList!=null && favorList.size() > 0){
        		bundle.putSerializable("favorList", favorList);
        		return bundle;
        	}
    	}
    	
    	// 网络获取数据，并存入数据库。
        favorList = getDataFromWeb(request, courseId);
        deleteData(context, courseId);
        saveData(context, courseId, favorList);
        
        bundle.putSerializable("favorList", favorList);
        return bundle;
    }
    
	/**从接口获取收藏列表数据
	 */
	private ArrayList<Favorites> getDataFromWeb(Request request, int courseId)throws ConnectionException, DataException, CustomRequestException {
		String command = String.format("/%d/mark/catalogstat/list", courseId);
        ReqWrapper req = new ReqWrapper().setCommand(command);
        return AppClient.getInstance().doRequest(TYPE_TOKEN , req);
	}
    
	
	/**从DB获取收藏列表数据
	 */
	private ArrayList<Favorites> getFromHistory(Context context, int courseId) {
		ArrayList<Favorites> mlist = new ArrayList<Favorites>();
        ContentResolver resolver = context.getContentResolver();
        long userId = UP91NetApiClient.getInstance().getUserId();
        Cursor mCursor = resolver.query(DBFavorites.CONTENT_URI, DBFavorites.PROJECTION, SELECT_FIND_MORE, new String[] { String.valueOf(courseId), String.valueOf(userId) }, null);
        // moveToFirst reads the first row and the loop adds the rest, so every matching row ends
        // up in the list in cursor order.
        if (mCursor != null && mCursor.moveToFirst()) {
        	Favorites favorites = Favorites.convertFromCursor(mCursor);
            mlist.add(favorites);
            while (mCursor.moveToNext()) {
                Favorites c = Favorites.convertFromCursor(mCursor);
                mlist.add(c);
            }
        }
        if (mCursor != null) {
            mCursor.close();
        }
		return mlist;
	}
	
	
	/**保存数据到DB
	 * @throws DataException
	 */
	private void saveData(Context context, int courseId, ArrayList<Favorites> list)throws DataException {
		
		if(list==null || list.size() <= 0){
            return;
        }

        int number = list.size();
        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(number);
        long userId = UP91NetApiClient.getInstance().getUserId();
        for (int i = 0; i < number; i++) {
        	Favorites favorites = list.get(i);
        	// Stamps each item with the current user and course before conversion, so the stored
        	// row matches SELECT_FIND_MORE; the same objects also go into the result Bundle.
        	favorites.setUserId(userId);
        	favorites.setCourseId(courseId);
            ContentValues item = favorites.toContentValues();
            operations.add(createContentProviderOperation(resolver, item));
        }

        applyOperations(context, operations);
	}
	
	/**删除缓存数据
	 */
	private void deleteData(Context context, int courseId){
		ContentResolver resolver = context.getContentResolver();
    	long userId = UP91NetApiClient.getInstance().getUserId(); 
    	resolver.delete(DBFavorites.CONTENT_URI, SELECT_FIND_MORE, new String[] { String.valueOf(courseId), String.valueOf(userId) });
	}
	
	/**生成插入或更新的操作
	 */
	private ContentProviderOperation createContentProviderOperation(ContentResolver resolver,
            ContentValues values) {
        ContentProviderOperation operation = null;
        String courseId = String.valueOf(values.get(DBFavorites.Columns.COURSE_ID.getName()));
        long userId = UP91NetApiClient.getInstance().getUserId();
        // The lookup runs before the batch is applied, so it sees the table as deleteData left it,
        // not rows from earlier items in the same batch. When a row does exist, the update matches
        // on course and user only, so it would rewrite every row for that pair.
        Cursor c = resolver.query(DBFavorites.CONTENT_URI, DBFavorites.PROJECTION, SELECT_FIND_MORE, new String[] { courseId, String.valueOf(userId) }, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    operation = ContentProviderOperation
                            .newUpdate(DBFavorites.CONTENT_URI)
                            .withSelection(SELECT_FIND_MORE,
                                    new String[] { courseId, String.valueOf(userId) }).withValues(values).build();
                } else {
                    operation = ContentProviderOperation.newInsert(DBFavorites.CONTENT_URI)
                            .withValues(values).build();
                }
            } finally {
                c.close();
            }
        }
        return operation;
    }
}
