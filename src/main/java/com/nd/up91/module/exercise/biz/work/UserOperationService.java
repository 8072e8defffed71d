/*
 * Builds server requests for a user's answer to one question and for favor results over a scope of
 * ids, merging favor requests that overlap. buildRequestFavorResult registers one response chain
 * under each id in handlesCache. A later call for an id still registered appends its handler to
 * that chain and gets back null instead of a request. Entries are removed only when the request
 * succeeds or fails, so the returned request must be executed for the registration to clear.
 */
package com.nd.up91.module.exercise.biz.work;

import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.base.util.CollectionUtils;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.FavorResultEntry;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.request.AnswerListRequest;
import com.nd.up91.module.exercise.request.base.CommonFailListener;
import com.nd.up91.module.exercise.request.favor.MarkResultRequest;

import java.util.List;

/**
 *<p/>
 * <b>功能：</b>用户获取习题的操作服务<br/>
 */
public class UserOperationService {

    private static LruCache<Integer, MultiSuccessHandle<List<FavorResultEntry>>> handlesCache =
            new LruCache<Integer, MultiSuccessHandle<List<FavorResultEntry>>>(24);

    private UserOperationService() {
    }

    public static void cleanCaches() {
        handlesCache.evictAll();
    }

    /**
     * The request covers only questionId. An empty list or a null listener produces no callback,
     * and no fail listener is passed.
     */
    public static Request buildRequestUserAnswer(ExerciseRequire require, int questionId, final SuccessListener<UserAnswer> listener) {
        Request req = new AnswerListRequest(require, CollectionUtils.convertIds(questionId), new SuccessListener<List<UserAnswer>>() {
            @Override
            public void onResponse(List<UserAnswer> response) {
                if (null != listener && !response.isEmpty()) {
                    UserAnswer resp = response.get(0);
                    listener.onResponse(resp);
                }
            }
        }, null);
        return req;
    }

    public static Request buildRequestFavorResult(final ExerciseRequire require, final List<Integer> ids, int questionId,
                                                  final SuccessListener<FavorResultEntry> listener) {
        final MultiSuccessHandle<List<FavorResultEntry>> handler = genResponseHandle(questionId, listener);
        // The lookup is by questionId alone, and when the handler joins an existing chain the
        // caller receives null and has nothing to execute.
        MultiSuccessHandle<List<FavorResultEntry>> handlerInCache = handlesCache.get(questionId);
        Request req = null;
        if (null != handlerInCache) {
            handlerInCache.addNextHandle(handler);
        } else {
            for (int id : ids) {
                // All ids share the handler, and with the cache capped at 24 entries, older ids
                // can be evicted and then trigger a separate request.
                handlesCache.put(id, handler);
            }
            req = MarkResultRequest.newInstance(require, ids, new SuccessListener<List<FavorResultEntry>>() {
                @Override
                public void onResponse(List<FavorResultEntry> response) {
                    // Entries are cleared before the chain runs, so a listener that asks again
                    // builds a fresh request.
                    cleanCacheByIds(ids);
                    handler.onResponse(response);
                }
            }, new FailListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure drops the whole chain, and none of its listeners are called.
                    cleanCacheByIds(ids);
                    CommonFailListener.getInstance().onErrorResponse(error);
                }
            });
        }
        return req;
    }


    private static MultiSuccessHandle<List<FavorResultEntry>> genResponseHandle(final int questionId,
                                                                                final SuccessListener<FavorResultEntry> listener) {
        return new MultiSuccessHandle<List<FavorResultEntry>>() {
            @Override
            public void onResponseHandle(List<FavorResultEntry> response) {
                if (null != listener) {
                    for (FavorResultEntry q : response) {
                        if (q.getQuestionId() == questionId) {
                            listener.onResponse(q);
                            return;
                        }
                    }
                    // When the response lacks questionId, a generated default entry is sent
                    // instead, so a non-null listener always hears back on success.
                    FavorResultEntry defaultEntry = FavorResultEntry.genNormalEntry(questionId);
                    listener.onResponse(defaultEntry);
                }
            }
        };
    }

    private static void cleanCacheByIds(List<Integer> ids) {
        for (int id : ids) {
            handlesCache.remove(id);
        }
    }

}
