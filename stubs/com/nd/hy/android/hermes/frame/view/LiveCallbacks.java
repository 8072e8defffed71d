// Stand-in for the maker's hermes frame (not served): posts an Action for HermesActivity,
// HermesFragment and HermesDialogFragment; the callback runs on the main thread while the screen
// is still alive, and is dropped after.
package com.nd.hy.android.hermes.frame.view;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.action.SimpleOperation;

import java.util.function.BooleanSupplier;

final class LiveCallbacks {
    private LiveCallbacks() {
    }

    static <T> void post(Action<T> action, final RequestCallback<T> callback, final BooleanSupplier alive) {
        SimpleOperation.post(action, callback == null ? null : new RequestCallback<T>() {
            @Override
            public void onSuccess(T t) {
                if (alive.getAsBoolean()) {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onFail(RequestError error) {
                if (alive.getAsBoolean()) {
                    callback.onFail(error);
                }
            }
        });
    }
}
