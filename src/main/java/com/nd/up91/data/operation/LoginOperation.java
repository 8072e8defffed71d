/*
 * Logs the user in by passing username, password, verification code and a LoginSession to the
 * shared API client's login, together with the app entity from AppClient. The returned token is
 * put under the key token. createRequest and execute must use the same key names.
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
import com.nd.up91.data.connect.AppClient;

/**
 * 登录操作
 */
public final class LoginOperation extends BaseOperation {

    static {
        OperationRegistry.registerOperation(LOGIN, LoginOperation.class);
    }

    public static Request createRequest(String username, String password, String verifyCode, LoginSession loginSession) {
        Request request = new Request(OperationRegistry.getTypeByClass(LoginOperation.class));
        request.put("username", username);
        request.put("password", password);
        request.put("verifyCode", verifyCode);
        // The session object travels inside the request and is cast back to LoginSession in
        // execute.
        request.put("loginSession", loginSession);
        request.setMemoryCacheEnabled(true);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        LoginSession loginSession = (LoginSession) request.getSerializable("loginSession");
        // Any exception thrown by login leaves execute without a bundle; otherwise the returned
        // token is stored unchanged.
        String token = UP91NetApiClient.getInstance().login(context, request.getString("username"), request.getString("password"), request.getString("verifyCode"), loginSession, AppClient.getInstance().getAppEntity());

        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        return bundle;
    }
}
