/*
 * Template fragment whose request proxy is made once in onCreate and outlives any re-creation of
 * its view. Each onCreateView call runs the subclass's view creation, fills the @Inject fields
 * from the returned view, and then calls bindView with that view.
 */
package com.nd.up91.core.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.base.Request;
import com.nd.up91.core.view.inject.ViewInjectUtils;

/**
 * Base fragment. onCreateView runs onBaseCreateView, injects the @Inject fields from the view it
 * returned, then runs bindView. Requests go out through the RequestProxy made in onCreate.
 */
public abstract class SweetFragment extends Fragment {

    protected RequestProxy mRequestProxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestProxy = createRequestProxy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onBaseCreateView(inflater, container, savedInstanceState);
        // A fragment without a view skips injection, but bindView is still called, with a null
        // view.
        if (view != null) {
            ViewInjectUtils.inject(view, this);
        }
        bindView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        if (mRequestProxy != null) {
            // Listening stops only here in onDestroy, so results can still arrive after
            // onDestroyView has removed the view.
            mRequestProxy.removeRequestsLister();
        }
        super.onDestroy();
    }

    public void sendRequest(Request request) {
        mRequestProxy.sendRequest(request);
    }

    protected abstract View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void bindView(View view, Bundle savedInstanceState);

    protected abstract RequestProxy createRequestProxy();
}
