/*
 * Starts a RequestService for each new Request and routes its result back to every listener
 * registered for that request. Requests in flight sit in a map from Request to its
 * RequestReceiver, matched by Request.equals, so an equal request made while one runs only adds a
 * listener. When the service replies, the receiver drops the map entry, caches successful data for
 * requests that ask for it, and calls each listener on the main thread with the callback that
 * matches the result.
 */
package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.LruCache;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.service.RequestContants;
import com.foxykeep.datadroid.service.RequestService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends Requests to a RequestService and hands their results, on the main thread, to the
 * listeners registered for them. An equal request already in progress is not sent twice. Results
 * of requests with the memory cache enabled are kept for listeners that come later.
 */
public abstract class RequestManager {

    /**
     * Each result calls exactly one of these methods on each registered listener, on the main
     * thread.
     */
    public static interface RequestListener extends EventListener {

        public void onRequestFinished(Request request, Bundle resultData);

        public void onRequestConnectionError(Request request, int statusCode);

        public void onRequestDataError(Request request);

        public void onRequestCustomError(Request request, Bundle resultData);
    }

    /**
     * LruCache counts entries here, so at most 30 results are kept and the least recently used is
     * dropped first.
     */
    private static final int MAX_CACHE_SIZE = 30;

    private final Context mContext;
    private final Class<? extends RequestService> mRequestService;
    /**
     * Holds one receiver per request in flight; an entry lives from execute until its result
     * arrives.
     */
    private final HashMap<Request, RequestReceiver> mRequestReceiverMap = new HashMap<Request, RequestReceiver>();
    private final LruCache<Request, Bundle> mMemoryCache = new LruCache<Request, Bundle>(MAX_CACHE_SIZE);

    protected RequestManager(Context context, Class<? extends RequestService> requestService) {
        // Keeps the application context, so the manager does not hold on to the caller's Activity.
        mContext = context.getApplicationContext();
        mRequestService = requestService;
    }

    public final void addRequestListener(RequestListener listener, Request request) {
        if (listener == null || request == null) {
            return;
        }
        // Only attaches to a request still in flight; for a finished one nothing happens, and
        // callListenerWithCachedData gives its kept result instead.
        RequestReceiver receiver = mRequestReceiverMap.get(request);
        if (receiver != null) {
            receiver.addListener(listener);
        }
    }

    public final void removeRequestListener(RequestListener listener) {
        // A null request means every request in flight.
        removeRequestListener(listener, null);
    }

    /**
     * Removes the listener from the given request, or from every request when it is null.
     */
    public final void removeRequestListener(RequestListener listener, Request request) {
        if (listener == null) {
            return;
        }
        if (request != null) {
            RequestReceiver receiver = mRequestReceiverMap.get(request);
            if (receiver != null) {
                receiver.removeListener(listener);
            }
        } else {
            for (RequestReceiver receiver : mRequestReceiverMap.values()) {
                receiver.removeListener(listener);
            }
        }
    }

    public final boolean isRequestInProgress(Request request) {
        // True from execute until the service's result has been received, matched by
        // Request.equals.
        return mRequestReceiverMap.containsKey(request);
    }

    /**
     * Gives the listener the cached result of an equal request, if one is kept.
     */
    public final void callListenerWithCachedData(RequestListener listener, Request request) {
        // Only requests that ask for the cache are looked up; the lookup uses equals, so a new but
        // equal Request finds the stored Bundle.
        if (listener == null || request == null || !request.isMemoryCacheEnabled()) {
            return;
        }
        Bundle bundle = mMemoryCache.get(request);
        if (bundle != null) {
            listener.onRequestFinished(request, bundle);
        }
    }

    public final void execute(Request request, RequestListener listener) {
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null.");
        }
        RequestReceiver receiver = mRequestReceiverMap.get(request);
        // An equal request is already running: the listener joins it and no second Intent is sent,
        // and the running request's cache flag decides caching.
        if (receiver != null) {
            receiver.addListener(listener);
            return;
        }
        receiver = new RequestReceiver(request);
        receiver.addListener(listener);
        // Registered before the service starts, so isRequestInProgress is already true when
        // execute returns.
        mRequestReceiverMap.put(request, receiver);

        Intent intent = new Intent(mContext, mRequestService);
        // The receiver travels in the Intent as a Parcelable; the service's send comes back to
        // this instance's onReceiveResult.
        intent.putExtra(RequestService.INTENT_EXTRA_RECEIVER, receiver);
        intent.putExtra(RequestService.INTENT_EXTRA_REQUEST, request);
        mContext.startService(intent);
    }

    private final class RequestReceiver extends ResultReceiver {

        private final Request mRequest;
        /**
         * A set, so a listener added twice is called once; iteration below takes the set's lock.
         */
        private final Set<RequestListener> mListenerSet = Collections.synchronizedSet(new HashSet<RequestListener>());

        RequestReceiver(Request request) {
            // A Handler on the main looper makes onReceiveResult, and with it every listener
            // callback, run on the main thread.
            super(new Handler(Looper.getMainLooper()));
            mRequest = request;
        }

        void addListener(RequestListener listener) {
            if (listener != null) {
                mListenerSet.add(listener);
            }
        }

        void removeListener(RequestListener listener) {
            mListenerSet.remove(listener);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Removed before any callback, so a listener that calls execute again with an equal
            // request starts a new service run instead of joining this finished one.
            mRequestReceiverMap.remove(mRequest);
            // Only a success with data is cached, and only when the request asked for it; a
            // success with null data still reaches listeners as null.
            if (resultCode == RequestService.SUCCESS_CODE && mRequest.isMemoryCacheEnabled() && resultData != null) {
                mMemoryCache.put(mRequest, resultData);
            }
            List<RequestListener> listeners;
            synchronized (mListenerSet) {
                // Callbacks run on a copy taken under the set's lock, so a listener that removes
                // itself during its callback does not disturb the loop.
                listeners = new ArrayList<RequestListener>(mListenerSet);
            }
            for (RequestListener listener : listeners) {
                if (resultCode == RequestService.SUCCESS_CODE) {
                    listener.onRequestFinished(mRequest, resultData);
                } else {
                    // Error results carry their kind in the Bundle; any kind other than connection
                    // or custom is reported as a data error.
                    switch (resultData.getInt(RequestContants.RECEIVER_EXTRA_ERROR_TYPE)) {
                        case RequestContants.ERROR_TYPE_CONNEXION:
                            // The status code is -1 when no answer came back from the server.
                            listener.onRequestConnectionError(mRequest,
                                    resultData.getInt(RequestContants.RECEIVER_EXTRA_CONNECTION_ERROR_STATUS_CODE));
                            break;
                        case RequestContants.ERROR_TYPE_CUSTOM:
                            listener.onRequestCustomError(mRequest, resultData);
                            break;
                        default:
                            listener.onRequestDataError(mRequest);
                            break;
                    }
                }
            }
        }
    }
}
