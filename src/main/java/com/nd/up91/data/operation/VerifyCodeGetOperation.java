package com.nd.up91.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.biz.data.entity.VerifyImgEntity;
import com.nd.up91.core.rest.OperationRegistry;
import com.nd.up91.data.connect.AppClient;

/**
 * Registered as request type 1002. It returns a verify image entity rather than a login token.
 */
public class VerifyCodeGetOperation extends BaseOperation {

	static {
        // Use this static section to register your Operation class with the OperationRegistry, so
        // the RequestService can know which Operation to pick to execute the designated Request
        // for your Activity.
        OperationRegistry.registerOperation(VERIFY_CODE, VerifyCodeGetOperation.class);
    }
	
	/**
     * Creates a {@link Request} object that can be used as params for the {@code execute} method.
     */
    public static Request createRequest(String sessionId) {

        // Create a new request to be processed by the execute() method below.
        Request request = new Request(OperationRegistry.getTypeByClass(VerifyCodeGetOperation.class));
        request.setMemoryCacheEnabled(true);
        
        // A null sessionId is left out. execute then reads null and passes it to
        // getVerifyCodeBase64Str.
        if (sessionId != null) {
        	request.put("sessionId", sessionId);
        }
       

        // Finally, return the created request.
        return request;
    }
    
	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException, CustomRequestException {
		
		String sessionId = request.getString("sessionId");
		VerifyImgEntity verifyEntity = UP91NetApiClient.getInstance().getVerifyCodeBase64Str(context, AppClient.getInstance().getAppEntity(), sessionId);
		
		Bundle data = new Bundle();
		// The entity is stored as a Serializable under "verifyEntity". The caller must read it
		// back with that key and cast it.
		data.putSerializable("verifyEntity", verifyEntity);
		
		return data;
	}

}
