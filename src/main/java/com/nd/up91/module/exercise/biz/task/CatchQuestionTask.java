/*
 * Finds one question within a scope of ids. The execute argument is an index into the id list, and
 * the question comes from the memory cache or the local database. The ids near that index that are
 * not stored locally then replace the list. onPostExecute delivers a local hit immediately and
 * asks QuestionService to fetch the missing ids when there was no hit or more than two are
 * missing.
 */
package com.nd.up91.module.exercise.biz.task;

import android.os.AsyncTask;

import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.biz.work.QuestionService;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.domain.model.Question;

import java.util.List;

/**
 * <b>功能：</b>获取问题<br/>
 */
public class CatchQuestionTask extends AsyncTask<Integer, Void, Question> {

    private final IRequestExecutor executor;
    private final ExerciseRequire moduleRequire;
    private final SuccessListener<Question> listener;
    private int questionId;
    private List<Integer> ids;

    public CatchQuestionTask(ExerciseRequire moduleRequire, IRequestExecutor executor,
                             SuccessListener<Question> httpListener, List<Integer> scopeIds) {
        this.moduleRequire = moduleRequire;
        this.executor = executor;
        this.listener = httpListener;
        // Holds the full scope at first, and doInBackground replaces it with the ids that are
        // missing from the local database.
        this.ids = scopeIds;
    }

    @Override
    protected Question doInBackground(Integer... params) {
        Question quiz = null;
        try {
            int scopeIndex = params[0];
            this.questionId = this.ids.get(scopeIndex);
            quiz = QuestionService.getQuestionFromLocal(questionId);
            // Runs after the lookup, so if anything before it throws, ids keeps the full scope
            // list and a later fetch covers all of it.
            this.ids = QuestionService.hitScopeLocalQuestions(ids, scopeIndex);
        } catch (Exception e) {
            Ln.e(e, "");
        }
        return quiz;
    }

    @Override
    protected void onPostExecute(Question question) {
        if (null != question) {
            listener.onResponse(question);
        }
        // For example, a local hit with two missing ids sends nothing. A hit with three missing
        // ids, or a miss with any non-null list, triggers a scope request.
        if (null != ids && (ids.size() > 2 || null == question)) {
            QuestionService.catchQuestionInScope(moduleRequire, executor, ids, questionId, listener);
        }
    }
}
