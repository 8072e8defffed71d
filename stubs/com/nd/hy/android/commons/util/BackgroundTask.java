// Stand-in for the maker's commons library (not served): runs call() on a background thread; a
// failure is only logged.
package com.nd.hy.android.commons.util;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.Callable;

public abstract class BackgroundTask<ResultT> implements Callable<ResultT> {
    public void execute() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    call();
                } catch (Exception e) {
                    Log.e("BackgroundTask", "task failed", e);
                }
            }
        });
    }
}
