/*
 * Gets a login token by passing a UserExactInfo and the app entity from AppClient to
 * UP91NetApiClient's thirdOauthRegisterBindAndLogin, and runs as a request-service operation.
 * createRequest stores the user info in a memory-cache-enabled Request under "userInfo". execute
 * casts it back, makes the call, logs the token and returns it in a Bundle under "token".
 */
package com.nd.up91.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.biz.data.model.UserExactInfo;
import com.nd.up91.core.rest.OperationRegistry;
import com.nd.up91.core.util.L;
import com.nd.up91.data.connect.AppClient;

public class ThirdOauthRegisterBindAndLoginOperation extends BaseOperation {

	private final String TAG = ThirdOauthRegisterBindAndLoginOperation.class.getSimpleName();
	
	static {
        OperationRegistry.registerOperation(THIRDOAUTH_REGISTERBIND_AND_LOGIN, ThirdOauthRegisterBindAndLoginOperation.class);
    }
	
	/**
     * Creates a {@link Request} object that can be used as params for the {@code execute} method.
     */
    public static Request createRequest(UserExactInfo userInfo) {

        // Create a new request to be processed by the execute() method below.
        Request request = new Request(OperationRegistry.getTypeByClass(ThirdOauthRegisterBindAndLoginOperation.class));
        request.setMemoryCacheEnabled(true);
        
        // A null userInfo is not stored at all, so execute finds no "userInfo" entry to read back.
        if (userInfo != null) {
        	request.put("userInfo", userInfo);
        }    

        // Finally, return the created request.
        return request;
    }
    
	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException, CustomRequestException {
		
		// The cast holds because createRequest only ever stores a UserExactInfo under this key.
		UserExactInfo userInfo = (UserExactInfo) request.getSerializable("userInfo");
		String token = UP91NetApiClient.getInstance().thirdOauthRegisterBindAndLogin(context, AppClient.getInstance().getAppEntity(), userInfo);
		
		L.d(TAG, token);
		
		Bundle data = new Bundle();
		// Callers read the result under the "token" key.
		data.putString("token", token);
		
		return data;
	}
}
