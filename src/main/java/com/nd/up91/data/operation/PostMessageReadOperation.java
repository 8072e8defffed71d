/*
 * Marks one message as read on the server: createRequest stores the message id, and execute sends
 * it to /message/read with a fixed terminal value of 2.
 */
package com.nd.up91.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.nd.up91.core.rest.OperationRegistry;
import com.nd.up91.core.rest.ReqWrapper;
import com.nd.up91.data.connect.AppClient;

/**
 * 标记消息已读
 */
public class PostMessageReadOperation extends BaseOperation {

    private static final String TERMINAL = "terminal";
    /**
     * msgId serves both as the request key and as the server parameter name, so changing it
     * changes both.
     */
    private static final String MESSAGE_ID = "msgId";

    static{
        OperationRegistry.registerOperation(MESSAGE_READ,PostMessageReadOperation.class);
    }

    public static Request createRequest(int msgId){
        // The type is given as MESSAGE_READ, the number registered above, rather than looked up
        // by class.
        Request req = new Request(MESSAGE_READ);
        req.setMemoryCacheEnabled(true);
        req.put(MESSAGE_ID,msgId);
        return req;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        int msgId = request.getInt(MESSAGE_ID);
        ReqWrapper req = new ReqWrapper().setCommand("/message/read").addParam(MESSAGE_ID,msgId).addParam(TERMINAL,"2");
        // The server response is discarded and execute returns a null Bundle, so callers get no
        // result data; exceptions from doRequest still leave execute.
        AppClient.getInstance().doRequest(req);
        return null;
    }
}
