/*
 * Runs queued requests with up to three threads. For each request type it looks up the Operation
 * class in OperationRegistry and builds an instance. When an operation throws a
 * CustomRequestException, it turns it into a Bundle holding a code and a message.
 */
package com.nd.up91.data.requestmanager;

import android.os.Bundle;

import com.foxykeep.datadroid.base.Operation;
import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.service.RequestService;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.core.rest.OperationRegistry;

/**
 * App Service 业务服务
 *
 */
public final class AppRequestService extends RequestService {


    @Override
    protected int getMaximumNumberOfThreads() {
        // Change the returned value of this method to change the number of threads used by the
        // RequestService.
        return 3;
    }

    @Override
    public Operation getOperationForType(final int requestType) {
        //尝试从注册表中查询
        final Class<? extends Operation> operationClass = OperationRegistry.getOperationClass(requestType);
        if (operationClass != null) {
            Operation o = null;
            try {
                // A new Operation is made by reflection on every lookup, which needs an accessible
                // no-argument constructor. If creation fails, the stack trace is printed and null
                // is returned, just as for an unregistered type.
                o = operationClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return o;
        }
        return null;
    }



    @Override
    protected Bundle onCustomRequestException(Request request, CustomRequestException exception) {
    	
        Bundle b = new Bundle();
       
        // -1 is the code for any exception that is not a BizException, and the message then comes
        // from the exception itself.
        int code = -1;
        String message = exception.getMessage();

        if (exception instanceof BizException) {
            BizException exp = (BizException) exception;
            code = exp.getCode();
            message = exp.getMessage();
        }
        

        b.putInt("code", code);
        b.putString("message", message);
        return b;
    }
}
