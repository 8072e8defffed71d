// Stand-in for the maker's hermes frame (not served): base activity. onCreate runs onBaseCreate then
// afterCreate, fills @Restore fields from the extras and saved state, registers with the EventBus
// until onDestroy, and runs posted Actions off the main thread.
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.action.SimpleOperation;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class HermesActivity extends FragmentActivity {
    private static final AtomicInteger LOADER_IDS = new AtomicInteger(1000);
    private int loaderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Restorer.restore(this, getIntent() != null ? getIntent().getExtras() : null, savedInstanceState);
        onBaseCreate(savedInstanceState);
        afterCreate(savedInstanceState);
        EventBus.register(this);
    }

    protected void onBaseCreate(Bundle savedInstanceState) {
    }

    protected void afterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Restorer.save(this, outState);
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    /** The callback runs on the main thread, unless this activity is destroyed by then. */
    protected <T> void postAction(Action<T> action, final RequestCallback<T> callback) {
        SimpleOperation.post(action, callback == null ? null : new RequestCallback<T>() {
            @Override
            public void onSuccess(T t) {
                if (!isDestroyed()) {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onFail(RequestError error) {
                if (!isDestroyed()) {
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
