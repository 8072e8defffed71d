package com.nd.up91.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.core.rest.OperationRegistry;
import com.nd.up91.core.util.L;
import com.nd.up91.data.connect.AppClient;

/**
 * 第三方登录
 */
public final class ThirdOauthLoginOperation extends BaseOperation {

	private final String TAG = ThirdOauthLoginOperation.class.getSimpleName();
	
	static {
        // Use this static section to register your Operation class with the OperationRegistry, so
        // the RequestService can know which Operation to pick to execute the designated Request
        // for your Activity.
		OperationRegistry.registerOperation(THIRDOAUTH_LOGIN, ThirdOauthLoginOperation.class);
    }


    /**
     * Creates a {@link Request} object that can be used as params for the {@code execute} method.
     */
    public static Request createRequest(String userkey, String token, int userMapping) {

        // Create a new request to be processed by the execute() method below.
        Request request = new Request(OperationRegistry.getTypeByClass(ThirdOauthLoginOperation.class));
        // The parameter named token is the third-party access token. It shares the key "token"
        // with the login token that execute returns, but the two values are unrelated.
        request.put("userkey", userkey);
        request.put("userMapping", userMapping);
        request.put("token", token);
        request.setMemoryCacheEnabled(true);
        // Finally, return the created request.
        return request;
    }

	/**
	 * Registered as request type 1005.
	 */
	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException, CustomRequestException {
		

		String thirdUserKey = request.getString("userkey");
		int mapping = request.getInt("userMapping");
		String thirdUserAccessToken = request.getString("token");
		
        // The returned value is the app's own login token, not the third-party token read above.
        String token = UP91NetApiClient.getInstance().thirdOauthLogin(context, thirdUserKey, mapping, thirdUserAccessToken, AppClient.getInstance().getAppEntity());
        L.d(TAG, token);
        
        Bundle data = new Bundle();
        // The result key matches the other login operations, so one handler can read "token" from
        // any of them.
        data.putString("token", token);
        
        return data;
	}

}
