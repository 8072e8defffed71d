/*
 * Loads one page of the user's messages from the server and merges it into local storage through
 * MessageDao. It then posts EVENT_REFRESH so listeners can reload. The start index from
 * createRequest becomes a page number of MESSAGE_PAGE_SIZE items. The optional last id goes to the
 * DAO, not to the server. The returned Bundle carries only the server's total count, under
 * "paper".
 */
package com.nd.up91.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.google.gson.reflect.TypeToken;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.core.rest.OperationRegistry;
import com.nd.up91.core.rest.ReqWrapper;
import com.nd.up91.data.connect.AppClient;
import com.nd.up91.data.dao.MessageDao;
import com.nd.up91.data.entry.BaseListEntry;
import com.nd.up91.data.model.Message;
import com.nd.up91.data.model.MessageType;

import java.util.List;

public class GetMessageListOperation extends BaseOperation {

    private static final int MESSAGE_PAGE_SIZE = 10;

    private static final String MSG_TYPE = "msgType";
    private static final String START_INDEX = "startIndex";
    private static final String LAST_ID = "lastId";

    private static final String TERMINAL = "terminal";
    private static final String PAGE_INDEX = "pageIndex";
    private static final String PAGE_SIZE = "pageSize";

    public static final String EVENT_REFRESH = "eOnMessageListRefresh";


    static {
        OperationRegistry.registerOperation(MESSAGE_LIST, GetMessageListOperation.class);
    }

    /**
     * Builds the Request straight from MESSAGE_LIST rather than looking the id up by class.
     */
    public static Request createRequest(MessageType msgType, int start, String lastMessageId) {
        // lastMessageId 为空时只按 startIndex 分页获取, 不为空时随请求一并传递
        Request request = new Request(MESSAGE_LIST).put(MSG_TYPE, msgType).put(START_INDEX, start);
        if (lastMessageId != null) {
            request.put(LAST_ID, lastMessageId);
        }
        request.setMemoryCacheEnabled(true);
        return request;
    }


    @Override
    public Bundle execute(Context context, Request request)
            throws ConnectionException, DataException, CustomRequestException {

        int startIndex = request.getInt(START_INDEX);
        // Integer division floors the start index: startIndex 25 gives page 2, and any index from
        // 0 to 9 gives page 0.
        int pageIndex = startIndex / MESSAGE_PAGE_SIZE;
        String lastId = request.getString(LAST_ID);
        ReqWrapper req = new ReqWrapper()
                .setCommand("/message/list")
                .addParam(TERMINAL, "2")
                .addParam(PAGE_INDEX, pageIndex)
                .addParam(PAGE_SIZE, MESSAGE_PAGE_SIZE);

        BaseListEntry<Message> result = AppClient.getInstance().doRequest(TYPE_TOKEN, req);
        List<Message> messageList = result.getItems();

        // The DAO is scoped to the current user's id.
        MessageDao dao = new MessageDao((int) (UP91NetApiClient.getInstance().getUserId()));
        dao.updateList(context, messageList, lastId);

        // Posted only after updateList returns, so listeners see the new rows; a failed request
        // throws before any event is sent.
        EventBus.postEvent(EVENT_REFRESH);

        Bundle data = new Bundle();
        data.putInt("paper", result.getTotalCount());
        return data;
    }

    /**
     * Declared after execute but initialized with the class, so it is set before execute can run.
     */
    private static final TypeToken<BaseListEntry<Message>> TYPE_TOKEN = new TypeToken<BaseListEntry<Message>>() {};


}
