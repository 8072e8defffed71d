/*
 * Template activity that subclasses complete through four abstract hooks. The request proxy and
 * the optional fling detector are set up before onBaseCreate, so both are ready there. View
 * injection follows onBaseCreate so it can find the content view just set, and bindView comes
 * last, when the injected fields are already filled. Every touch event passes through the fling
 * detector first without being consumed.
 */
package com.nd.up91.core.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.foxykeep.datadroid.base.Request;
import com.nd.up91.core.view.gesture.OnFlingListener;
import com.nd.up91.core.view.inject.ViewInjectUtils;

/**
 * Base activity. onCreate runs onBaseCreate (where the subclass sets its content view), injects
 * the @Inject fields, then runs bindView. Requests go out through the RequestProxy the subclass
 * creates; its listener is dropped when the activity is destroyed.
 */
public abstract class SweetActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();
    protected RequestProxy mRequestProxy;
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made first so that sendRequest can be used from onBaseCreate and bindView; sendRequest
        // needs this to be non-null.
        mRequestProxy = createRequestProxy();
        final OnFlingListener flingListener = getFlingListener();
        if (flingListener != null) {
            mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return flingListener.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        onBaseCreate(savedInstanceState);
        ViewInjectUtils.inject(this, this);
        bindView(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null) {
            // The detector's return value is ignored and the event still goes to super, so flings
            // are seen without blocking the views below.
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        if (mRequestProxy != null) {
            // Detaching before super.onDestroy keeps the results of unfinished requests from
            // reaching a destroyed activity.
            mRequestProxy.removeRequestsLister();
        }
        super.onDestroy();
    }

    public void sendRequest(Request request) {
        mRequestProxy.sendRequest(request);
    }

    protected abstract void onBaseCreate(Bundle savedInstanceState);

    protected abstract void bindView(Bundle savedInstanceState);

    protected abstract RequestProxy createRequestProxy();

    protected abstract OnFlingListener getFlingListener();
}
