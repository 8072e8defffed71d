/*
 * Callback contract reporting a datadroid Request's success or failure with its result Bundle,
 * plus a hook before it ends.
 */
package com.nd.up91.core.view;

import android.os.Bundle;

import com.foxykeep.datadroid.base.Request;

public interface RequestResultListener {

    public void onRequestSuccess(Request request, Bundle resultData);
    
    public void onRequestFailure(Request request, Bundle resultData);
    
    public void beforeRequestEnd(Request request);
    
}
