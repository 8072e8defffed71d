package com.nd.up91.core.view;

import android.os.Bundle;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

/**
 * Sends requests through a RequestManager and passes their results on to a RequestResultListener:
 * beforeRequestEnd first, then onRequestSuccess, or onRequestFailure with the error bundle
 * ("code", "message"), which is null for a network or data error.
 */
public class RequestProxy implements RequestManager.RequestListener {

    private final RequestManager mRequestManager;
    private final RequestResultListener mListener;

    public RequestProxy(RequestManager requestManager, RequestResultListener listener) {
        mRequestManager = requestManager;
        mListener = listener;
    }

    public void sendRequest(Request request) {
        mRequestManager.execute(request, this);
    }

    /**
     * Stops listening to every request sent so far; their results are dropped.
     */
    public void removeRequestsLister() {
        mRequestManager.removeRequestListener(this);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        mListener.beforeRequestEnd(request);
        mListener.onRequestSuccess(request, resultData);
    }

    @Override
    public void onRequestConnectionError(Request request, int statusCode) {
        mListener.beforeRequestEnd(request);
        mListener.onRequestFailure(request, null);
    }

    @Override
    public void onRequestDataError(Request request) {
        mListener.beforeRequestEnd(request);
        mListener.onRequestFailure(request, null);
    }

    @Override
    public void onRequestCustomError(Request request, Bundle resultData) {
        mListener.beforeRequestEnd(request);
        mListener.onRequestFailure(request, resultData);
    }
}
