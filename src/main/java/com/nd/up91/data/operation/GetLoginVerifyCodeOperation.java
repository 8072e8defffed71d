/*
 * Requests a verify code for an existing login session. createRequest stores the LoginSession in
 * the Request, and execute passes it to UP91NetApiClient and returns the session it gets back
 * under "loginVerifyCode".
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

public class GetLoginVerifyCodeOperation extends BaseOperation {
    static {
        OperationRegistry.registerOperation(LOGIN_VERIFYCODE, GetLoginVerifyCodeOperation.class);
    }

    public static Request createRequest(LoginSession loginSession) {
        Request request = new Request(OperationRegistry.getTypeByClass(GetLoginVerifyCodeOperation.class));
        request.setMemoryCacheEnabled(true);
        // The session is read back in execute with getSerializable and a cast, so it must be
        // stored as a serializable value.
        request.put("loginSession",loginSession);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {

        LoginSession loginSession = (LoginSession) request.getSerializable("loginSession");

        // The returned session replaces the one that was sent, and only the returned one reaches
        // the Bundle.
        loginSession = UP91NetApiClient.getInstance().getLoginVerifyCodeBase64Str(context,loginSession);
        Bundle bundle =  new Bundle();
        bundle.putSerializable("loginVerifyCode", loginSession);
        return bundle;
    }
}
