/*
 * Gets a login token that binds a third-party OAuth identity to an account name and password, and
 * runs as an operation of the request service. createRequest puts the account name, password,
 * verify code, login session and the third-party key, mapping and access token into a
 * memory-cache-enabled Request under string keys. execute reads them back under the same keys and
 * passes them, with the app entity from AppClient, to UP91NetApiClient's thirdOauthBindAndLogin.
 * It logs the token and returns it in a Bundle under "token".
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
import com.nd.up91.core.util.L;
import com.nd.up91.data.connect.AppClient;

public class ThirdOauthBindAndLoginOperation extends BaseOperation {

	private final String TAG = ThirdOauthBindAndLoginOperation.class.getSimpleName();
	
	static {
        // Calling createRequest first initializes the class, so this registration has already run
        // when getTypeByClass looks up the type.
        OperationRegistry.registerOperation(THIRDOAUTH__BIND_AND_LOGIN, ThirdOauthBindAndLoginOperation.class);
    }
	
	/**
     * Creates a {@link Request} object that can be used as params for the {@code execute} method.
     */
    public static Request createRequest(String userName,
    		String password,
    		String verifyCode,
    		LoginSession loginSession,
    		String thirdUserKey,
    		int thirdUserMapping,
    		String thirdaAccessToken) {

        // Create a new request to be processed by the execute() method below.
        Request request = new Request(OperationRegistry.getTypeByClass(ThirdOauthBindAndLoginOperation.class));
        request.setMemoryCacheEnabled(true);
    
    	// Each key here must match the one execute reads; renaming it on only one side loses that
    	// field.
    	request.put("username", userName);
    	request.put("password", password);
    	request.put("userkey", thirdUserKey);
    	request.put("userMapping", thirdUserMapping);
    	request.put("useraccesstoken", thirdaAccessToken);
    	request.put("verifyCode", verifyCode);
    	request.put("loginSession", loginSession);
               

        // Finally, return the created request.
        return request;
    }
    
	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException, CustomRequestException {
		
		String userName = request.getString("username");
		String password = request.getString("password");
		String thirdUserKey = request.getString("userkey");
		// userMapping was stored as an int, so it is read back with getInt to match.
		int thirdUserMapping = request.getInt("userMapping");
		String thirdaAccessToken = request.getString("useraccesstoken");
		String verifyCode = request.getString("verifyCode");
		LoginSession loginSession = (LoginSession) request.getSerializable("loginSession");
		
		// The argument order differs from createRequest's: verifyCode and loginSession come before
		// the third-party values, and the app entity goes last.
		String token = UP91NetApiClient.getInstance().thirdOauthBindAndLogin(context, 
				userName,
				password,
				verifyCode, loginSession,
				thirdUserKey,
				thirdUserMapping,
				thirdaAccessToken,
				AppClient.getInstance().getAppEntity());
		
		L.d(TAG, token);
		
		Bundle data = new Bundle();
		data.putString("token", token);
		
		return data;
	}

}
