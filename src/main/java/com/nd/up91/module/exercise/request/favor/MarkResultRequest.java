/*
 * Fetches the mark state of several questions and caps how many of these lookups stay pending at
 * once. Callers must go through newInstance, since the constructor is private. newInstance cancels
 * the oldest cached requests before it registers a new one. A wrapping listener changes each
 * result of 0 to 1 before the caller's listener sees the list.
 */
package com.nd.up91.module.exercise.request.favor;

import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.FavorResultEntry;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.List;
import java.util.Vector;

public class MarkResultRequest extends EntityRequest<List<FavorResultEntry>> {

    /**
     * The cache is shared by every instance and is ordered oldest first. Only newInstance ever
     * removes entries from it.
     */
    private static final Vector<MarkResultRequest> requestCaches = new Vector<MarkResultRequest>(10);
    /**
     * The loop runs only while the size is above 10, and the new request is added after it. So
     * with 11 cached, one is cancelled and removed, the new one is added, and the count returns to
     * 11.
     */
    public static MarkResultRequest newInstance(ExerciseRequire require, List<Integer> qids,
                                                SuccessListener<List<FavorResultEntry>> listener,
                                                FailListener errorListener) {
        // cancel the oldest pending requests once the cache grows too large
        while (requestCaches.size() > 10) {
            // The request is cancelled before it is dropped from the cache, so an evicted request
            // does not go on to reach its listener.
            requestCaches.get(0).cancel();
            requestCaches.remove(0);
        }
        MarkResultRequest request = new MarkResultRequest(require, qids, listener, errorListener);
        requestCaches.add(request);
        return request;
    }

    private MarkResultRequest(ExerciseRequire require, List<Integer> qids,
                              final SuccessListener<List<FavorResultEntry>> listener,
                              FailListener errorListener) {
        // Results are rewritten before the caller is called, so, for example, results [0, 2]
        // arrive as [1, 2]. A null list skips the loop but is still passed on when a listener is
        // present.
        super(require,
            FavorResultEntry.LIST_TYPE_TOKEN,
            new SuccessListener<List<FavorResultEntry>>() {
                @Override
                public void onResponse(List<FavorResultEntry> entries) {
                    if(entries != null){
                        for (FavorResultEntry entry : entries) {
                            if(entry.getResult() == 0){
                                entry.setResult(1);
                            }
                        }
                    }
                    if(listener != null){
                        listener.onResponse(entries);
                    }
                }
            },
            errorListener);

        // Parameters are built as in MarkRemoveRequest: one put under "questionIds" for each id.
        Params params = new Params();
        for (Integer qid : qids) {
            params.put("questionIds", qid.intValue());
        }
        setParams(params);
    }

    @Override
    protected String getCommand() {
        return "/v3/%d/mark/result";
    }

}
