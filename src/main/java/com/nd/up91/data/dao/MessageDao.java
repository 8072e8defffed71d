/*
 * Replaces one user's stored messages with a fresh list in a single provider batch. updateList
 * deletes the user's rows, optionally narrowed by the row id that queryIdByMessageId finds for
 * endMessageId, then inserts the new messages stamped with the same user id. The delete comes
 * first in the batch, so the inserted rows are not matched by it.
 */
package com.nd.up91.data.dao;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import com.nd.up91.data.helper.ContentValueProcessor;
import com.nd.up91.data.model.Message;
import com.nd.up91.data.provider.Up91EduContent.DBMessage;
import com.nd.up91.data.provider.util.ProviderCriteria;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

    private int userId;

    public MessageDao(int userId) {
        this.userId = userId;
    }

    /**
     * 根据当前用户更新列表
     *
     * @param ctx        上下文
     * @param messageList 消息列表
     * @param endMessageId 消息删除的结束指针
     */
    public void updateList(Context ctx, List<Message> messageList, String endMessageId) {
        ArrayList<ContentProviderOperation> operationList;
        operationList = new ArrayList<>();

        // With no endMessageId, or one that is not found, the delete keeps only this user
        // criterion and so removes every stored message of the user.
        ProviderCriteria pc = new ProviderCriteria(DBMessage.Columns.USER_ID, userId);

        if (endMessageId != null) {
            final int id = queryIdByMessageId(ctx, endMessageId);
            // queryIdByMessageId returns -1 when nothing matches, so this check treats that, and
            // also 0, as not found.
            if (id > 0) {
                pc.addGt(DBMessage.Columns.ID, id, false);
            }
        }

        // 删除符合条件的旧消息
        operationList.add(ContentProviderOperation
                .newDelete(DBMessage.CONTENT_URI)
                .withSelection(pc.getWhereClause(), pc.getWhereParams())
                .build());

        // 批量新增
        for (Message message : messageList) {
            // Overwrites the user id on the caller's Message objects; a null messageList throws
            // NullPointerException at the loop.
            message.setUserId(userId);
            operationList.add(ContentProviderOperation
                            .newInsert(DBMessage.CONTENT_URI)
                            .withValues(ContentValueProcessor.toContentValues(message)).build()
            );
        }

        DaoHelper.applyOperations(ctx, operationList);
    }

    private int queryIdByMessageId(Context ctx, String messageId) {
        ProviderCriteria pc = new ProviderCriteria(DBMessage.Columns.USER_ID, userId);
        pc.addEq(DBMessage.Columns.MESSAGE_ID, messageId);

        Cursor c = DaoHelper.query(ctx, DBMessage.CONTENT_URI, new String[]{"_id"}, pc.getWhereClause(), pc.getWhereParams());
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(DBMessage.Columns.ID.getIndex());
                }
            } finally {
                c.close();
            }
        }

        // Also returned when the query yields a null cursor. The cursor is closed in finally, even
        // on the early return above.
        return -1;
    }

}
