/*
 * Loads the current user's messages through a CursorLoader and hands them on as a list of Message
 * objects. onCreateLoader builds a query on the message provider filtered on the user-id column.
 * onLoadFinished walks the returned cursor into a fresh list and passes it to Callback.updateData.
 * onLoaderReset forwards to Callback.onReset. The callback may be null, and then results are
 * dropped.
 */
package com.nd.up91.view.load;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.data.helper.ContentValueProcessor;
import com.nd.up91.data.model.Message;
import com.nd.up91.data.provider.Up91EduContent;
import com.nd.up91.data.provider.util.ProviderCriteria;

import java.util.ArrayList;
import java.util.List;

public class MessageLoadCallback implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Receiver of loaded data: updateData gets a new list for each non-empty load, and onReset is
     * called when the loader's data goes away.
     */
    public static interface Callback<T>{
        public void updateData(T data);
        public void onReset();
    }

    private Context mContext;
    private Callback<List<Message>> callback;

    public MessageLoadCallback(Context context, Callback<List<Message>> callback){
        this.mContext = context;
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The user id is read each time a loader is created, so the filter follows whatever user
        // the client holds at that moment.
        ProviderCriteria pc =  new ProviderCriteria(Up91EduContent.DBMessage.Columns.USER_ID,
                UP91NetApiClient.getInstance().getUserId());
        return new CursorLoader(mContext,
                Up91EduContent.DBMessage.CONTENT_URI,
                Up91EduContent.DBMessage.PROJECTION, pc.getWhereClause(),
                pc.getWhereParams(), pc.getOrderClause());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        List<Message> list;
        // A null or empty cursor never reaches updateData, so the receiver keeps whatever list it
        // last got. The cursor belongs to the CursorLoader, which closes it.
        if(cursor != null && cursor.moveToFirst()) {
            list = new ArrayList<Message>();
            do {
                Message msg = new Message();
                // Fills msg from the cursor's current row; the do/while starts on the row that
                // moveToFirst selected.
                ContentValueProcessor.fromCursor(Message.class, cursor, msg);
                list.add(msg);
            } while (cursor.moveToNext());

            if (callback != null) {
                callback.updateData(list);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        if(callback != null) {
            callback.onReset();
        }
    }
}
