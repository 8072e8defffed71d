/*
 * Base fragment that splits view creation into two abstract steps, onBaseCreateView and then
 * bindView on its result. It forwards requests to the host activity when that activity implements
 * IRequestExecutor. The executor is captured in onAttach, so doRequest drops requests made before
 * attach or from a host without that interface.
 */
package com.nd.up91.module.exercise.view.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.nd.up91.module.exercise.common.IRequestExecutor;

/**
 * 模块内页面的基类：请求交给宿主 Activity（IRequestExecutor）执行
 */
public abstract class QBaseFragment extends Fragment {

    private IRequestExecutor mRequestExecutor;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that doesn't implement the interface leaves the executor null, and
        // getRequestExecutor then returns null.
        if (activity instanceof IRequestExecutor) {
            mRequestExecutor = (IRequestExecutor) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindView runs right after creation on the same view and saved state, before the view is
        // returned to the fragment manager.
        View contentView = onBaseCreateView(inflater, container, savedInstanceState);
        bindView(contentView, savedInstanceState);
        return contentView;
    }

    protected abstract View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void bindView(View contentView, Bundle savedInstanceState);

    protected IRequestExecutor getRequestExecutor() {
        return mRequestExecutor;
    }

    protected void doRequest(Request... request) {
        if (mRequestExecutor != null) {
            mRequestExecutor.doRequest(request);
        }
    }
}
