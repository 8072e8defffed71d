// Stand-in for the maker's hermes frame (not served): base fragment. Its view comes from createView;
// afterCreate runs once the view exists; @Restore fields are filled from the arguments and saved
// state; the fragment is registered with the EventBus until onDestroy; posted Actions run off the
// main thread.
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.action.SimpleOperation;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class HermesFragment extends Fragment {
    private static final AtomicInteger LOADER_IDS = new AtomicInteger(2000);
    private int loaderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Restorer.restore(this, getArguments(), savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        afterCreate(savedInstanceState);
        EventBus.register(this);
    }

    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Restorer.save(this, outState);
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    /** The callback runs on the main thread, unless this fragment is no longer added by then. */
    protected <T> void postAction(Action<T> action, final RequestCallback<T> callback) {
        SimpleOperation.post(action, callback == null ? null : new RequestCallback<T>() {
            @Override
            public void onSuccess(T t) {
                if (isAdded()) {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onFail(RequestError error) {
                if (isAdded()) {
                    callback.onFail(error);
                }
            }
        });
    }

    /** The loader id of this screen: the same on every call, different from other screens'. */
    protected int genLoaderId() {
        if (loaderId == 0) {
            loaderId = LOADER_IDS.incrementAndGet();
        }
        return loaderId;
    }

    protected int generateLoaderId() {
        return genLoaderId();
    }
}
