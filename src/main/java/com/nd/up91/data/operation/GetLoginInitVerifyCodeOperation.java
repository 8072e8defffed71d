/*
 * Runs the first verify-code request of a login through UP91NetApiClient and returns the
 * LoginSession it gives under "loginVerifyCode"; the request carries no parameters.
 */
package com.nd.up91.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.biz.login.LoginSession;
import com.nd.up91.core.rest.OperationRegistry;

public class GetLoginInitVerifyCodeOperation extends BaseOperation {
    static {
        // Runs when the class is first initialized, which createRequest triggers before it looks
        // its id up by class.
        OperationRegistry.registerOperation(LOGIN_INIT_VERIFYCODE, GetLoginInitVerifyCodeOperation.class);
    }

    public static Request createRequest() {
        Request request = new Request(OperationRegistry.getTypeByClass(GetLoginInitVerifyCodeOperation.class));
        request.setMemoryCacheEnabled(true);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {

        LoginSession loginSession = UP91NetApiClient.getInstance().getLoginInitVerifyCodeBase64Str(context);
        Bundle bundle =  new Bundle();
        // Uses the same key as GetLoginVerifyCodeOperation, so a caller reads the session from
        // either result the same way.
        bundle.putSerializable("loginVerifyCode", loginSession);
        return bundle;
    }
}
