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

/**
 * Registered as request type 1003. Calling createRequest loads the class and runs the static block
 * first, so the lookup below always finds the type.
 */
public class RegisterAndLoginOperation extends BaseOperation {

	private final String TAG = RegisterAndLoginOperation.class.getSimpleName();
	
	static {
        // Use this static section to register your Operation class with the OperationRegistry, so
        // the RequestService can know which Operation to pick to execute the designated Request
        // for your Activity.
        OperationRegistry.registerOperation(REGISTER_AND_lOGIN, RegisterAndLoginOperation.class);
    }
	
	/**
     * Creates a {@link Request} object that can be used as params for the {@code execute} method.
     */
    public static Request createRequest(UserExactInfo userInfo) {
    	

        // Create a new request to be processed by the execute() method below.
        Request request = new Request(OperationRegistry.getTypeByClass(RegisterAndLoginOperation.class));
        request.setMemoryCacheEnabled(true);
        
        // A null userInfo is left out. execute then reads null and hands it to registerAndLogin
        // unchanged.
        if (userInfo != null) {
        	request.put("userInfo", userInfo);
        }
       

        // Finally, return the created request.
        return request;
    }
    
	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException, CustomRequestException {
		
		
		UserExactInfo userInfo = (UserExactInfo) request.getSerializable("userInfo");
		String token = UP91NetApiClient.getInstance().registerAndLogin(context, AppClient.getInstance().getAppEntity(), userInfo);
		
		// The login token goes to the debug log.
		L.d(TAG, token);
		
		Bundle data = new Bundle();
		// Callers read the result under the key "token".
		data.putString("token", token);
		
		return data;
	}

}
