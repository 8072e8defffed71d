// Stand-in for the maker's hermes frame (not served): runs an Action on a background thread and
// hands its result or its error, turned into a message by the installed converter, to the callback
// on the main thread.
package com.nd.hy.android.hermes.frame.action;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public final class SimpleOperation {
    /** Turns an Action's exception into the message shown to the user. */
    public interface ErrorConverter {
        String convert(Throwable e);
    }

    private static volatile ErrorConverter sConverter;
    private static Handler sMainHandler;

    private SimpleOperation() {
    }

    public static void setConverter(ErrorConverter converter) {
        sConverter = converter;
    }

    public static RequestCallback.RequestError toError(Throwable e) {
        ErrorConverter converter = sConverter;
        String message = converter != null ? converter.convert(e) : null;
        return new RequestCallback.RequestError(message != null ? message : e.getMessage(), e);
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null || sMainHandler.getLooper() != Looper.getMainLooper()) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /** Runs the action off the main thread; the callback (may be null) runs on the main thread. */
    public static <T> void post(final Action<T> action, final RequestCallback<T> callback) {
        final Handler handler = mainHandler();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = action.execute();
                } catch (final Throwable e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail(toError(e));
                            }
                        }
                    });
                    return;
                }
                final T value = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(value);
                        }
                    }
                });
            }
        });
    }
}
