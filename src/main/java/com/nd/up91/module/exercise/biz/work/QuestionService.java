/*
 * Loads questions from a memory cache, the local database or the server, and merges overlapping
 * server requests. catchQuestionInScope registers one response chain under every id of a requested
 * scope in handlesCache. A later call for any of those ids joins that chain instead of sending a
 * second request, and the entries are removed when the request succeeds or fails.
 * genResponseHandle picks the matching question out of a scope response and stores it in
 * questionsCache, which getQuestionFromLocal reads before falling back to the database.
 */
package com.nd.up91.module.exercise.biz.work;

import android.support.v4.util.LruCache;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.component.db.DbException;
import com.nd.up91.component.db.DbUtils;
import com.nd.up91.component.db.sqlite.Selector;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.base.util.CollectionUtils;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.domain.db.DbHelper;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.request.QuestionScopeRequest;
import com.nd.up91.module.exercise.request.base.CommonFailListener;

import java.util.ArrayList;
import java.util.List;

/***
 * <b>功能：</b><br/>
 * 问题业务服务层<br/>
 */
public class QuestionService {

    //暂存范围内问题集合，最大存储10个问题
    private static LruCache<Integer, Question> questionsCache = new LruCache<Integer, Question>(10);
    //处理缓存,最大容量24
    private static LruCache<Integer, MultiSuccessHandle<List<Question>>> handlesCache =
            new LruCache<Integer, MultiSuccessHandle<List<Question>>>(24);

    private QuestionService() {
    }

    /**
     * Pending request callbacks still hold their own handlers, so responses already under way
     * reach them, but new calls no longer find those chains and send fresh requests.
     */
    public static void cleanCache() {
        questionsCache.evictAll();
        handlesCache.evictAll();
        UserOperationService.cleanCaches();
        UserAnswer.cleanAnswerCache();
    }

    public static Question getQuestionFromCache(int questionId) {
        return questionsCache.get(questionId);
    }

    /**
     * Checks the memory cache first, then the database, and caches only a found question, so a
     * miss is looked up again on every call.
     */
    public static Question getQuestionFromLocal(int questionId) {
        Question quiz;
        quiz = questionsCache.get(questionId);
        if (null == quiz) {
            quiz = Question.loadLocalQuestion(questionId);
            if (null != quiz) {
                questionsCache.put(questionId, quiz);
            }
        }
        return quiz;
    }

    public static void catchQuestionById(ExerciseRequire require, IRequestExecutor executor,
                                         int questionId, final SuccessListener<Question> listener) {
        QuestionScopeRequest req = new QuestionScopeRequest(require, questionId, new SuccessListener<List<Question>>() {
            @Override
            public void onResponse(List<Question> questions) {
                // Only the first element of the response is used, and this single-id request gets
                // no fail listener.
                Question quiz = questions.get(0);
                listener.onResponse(quiz);
            }
        }, null);

        executor.doRequest(req);
    }

    public static void catchQuestionInScope(ExerciseRequire require, IRequestExecutor executor,
                                            final List<Integer> ids, int questionId, final SuccessListener<Question> listener) {
        final MultiSuccessHandle<List<Question>> handler = genResponseHandle(questionId, listener);
        // The lookup is by questionId only, so the new handler joins any pending scope request
        // that covers this id, even if its id list differs from ids.
        MultiSuccessHandle<List<Question>> handlerInCache = handlesCache.get(questionId);
        if (null != handlerInCache) {
            handlerInCache.addNextHandle(handler);
        } else {
            //加入缓存
            for (int id : ids) {
                // Every id of the scope maps to the same handler. With at most 24 entries, older
                // ids can be evicted, and a later call for an evicted id sends a new request.
                handlesCache.put(id, handler);
            }

            QuestionScopeRequest req = new QuestionScopeRequest(require, ids, new SuccessListener<List<Question>>() {
                @Override
                public void onResponse(List<Question> response) {
                    // Entries are removed before the chain runs, so any request started from
                    // within the chain is sent fresh rather than joining this finished one.
                    QuestionService.cleanCacheByIds(ids);
                    handler.onResponse(response);
                }
            }, new FailListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the chain is dropped without calling any of its listeners.
                    QuestionService.cleanCacheByIds(ids);
                    CommonFailListener.getInstance().onErrorResponse(error);
                }
            });
            executor.doRequest(req);
        }
    }

    /**
     * Each handler reacts only to questionId. The first question in the response with that id is
     * cached and forwarded, while a response without it, or a null listener, produces no callback
     * and no caching.
     */
    private static MultiSuccessHandle<List<Question>> genResponseHandle(final int questionId, final SuccessListener<Question> listener) {
        return new MultiSuccessHandle<List<Question>>() {
            @Override
            public void onResponseHandle(List<Question> response) {
                if (null != listener) {
                    for (Question q : response) {
                        if (q.getId() == questionId) {
                            QuestionService.questionsCache.put(q.getId(), q);
                            listener.onResponse(q);
                            break;
                        }
                    }
                }
            }
        };
    }

    private static void cleanCacheByIds(List<Integer> ids) {
        for (int id : ids) {
            handlesCache.remove(id);
        }
    }

    /***
     * 本地没有命中的的ids过滤.
     * @param ids	目标
     * @return	未命中ids
     */
    public static List<Integer> checkNoHitQuestions(List<Integer> ids) {
        List<Integer> noHitIds = new ArrayList<Integer>();
        List<Integer> hitIds = new ArrayList<Integer>();
        if (null == ids || ids.size() == 0) {
            return noHitIds;
        }

        List<Question> quizs = null;
        try {
            DbUtils dbUtils = DbHelper.getDbUtils();
            // Builds one query matching any listed id, for example id = 3 OR id = 5 OR id = 8.
            Selector sel = Selector.from(Question.class).where("id", "=", ids.get(0));
            for (int i = 1; i < ids.size(); i++) {
                sel.or("id", "=", ids.get(i));
            }
            quizs = dbUtils.findAll(sel);
            if (null == quizs || quizs.size() == 0) {
                // When no row matches, the input list itself is returned, not a copy.
                noHitIds = ids;
                return noHitIds;
            }
            //被命中id
            for (Question q : quizs) {
                hitIds.add(q.getId());
            }
            //未命中id
            for (int i = ids.size(); --i >= 0; ) {
                if (!hitIds.contains(ids.get(i))) {
                    noHitIds.add(ids.get(i));
                }
            }
        } catch (DbException e) {
            // On DbException, every input id is treated as not hit, and the input list itself
            // is returned.
            Ln.e(e, e.getMessage());
            noHitIds = ids;
        }
        return noHitIds;
    }

    /***
     * 获取本地命中范围问题ID集合.
     * @param ids
     * @param scopeIndex
     * @return
     */
    public static List<Integer> hitScopeLocalQuestions(List<Integer> ids, int scopeIndex) {
        // Restricts the check to the sublist that CollectionUtils.computeSubList derives from ids,
        // scopeIndex and 7.
        List<Integer> scopeIds = CollectionUtils.computeSubList(ids, scopeIndex, 7);
        return checkNoHitQuestions(scopeIds);
    }

}
