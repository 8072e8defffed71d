/*
 * Gives paper and practice exercises shared behaviour: questions are read from the QuestionService
 * cache through the subclass's index-to-id mapping, presentation defaults return true, and a
 * question's favourite mark can be toggled. A toggle writes the new state to the cached Question
 * and tells the listener at once, then sends a mark removal or save-batch request through the
 * executor. A static set of question ids allows only one such request per question at a time; when
 * it succeeds, SuccessMarkOperationListener compares the question's current state with the one
 * sent and, if the user toggled meanwhile, submits the newest state.
 */
package com.nd.up91.module.exercise.biz;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.base.util.CollectionUtils;
import com.nd.up91.module.exercise.biz.work.QuestionService;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.common.IPresentationPolicy;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.domain.entry.FavorResultEntry;
import com.nd.up91.module.exercise.domain.entry.NumberResultEntry;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.TimeHandler;
import com.nd.up91.module.exercise.request.base.CommonFailListener;
import com.nd.up91.module.exercise.request.favor.MarkRemoveRequest;
import com.nd.up91.module.exercise.request.favor.MarkSaveBatchRequest;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 试卷、练习的基类
 */
public abstract class BaseExercise implements Serializable, IExerciseExecutor, IPresentationPolicy {

    /**
     * Passed to both mark requests built here; stays null until setModuleRequire is called.
     */
    private ExerciseRequire mModuleRequire;

    public void setModuleRequire(ExerciseRequire moduleRequire) {
        this.mModuleRequire = moduleRequire;
    }

    @Override
    public ExerciseRequire getModuleRequire() {
        return this.mModuleRequire;
    }

    @Override
    public IPresentationPolicy getPresentationPolicy() {
        return this;
    }

    /**
     * Reads only the QuestionService cache and sends no request.
     */
    @Override
    public Question tryCatchQuestion(int index) {
        int questionId = getQuestionIdByIndex(index);
        return QuestionService.getQuestionFromCache(questionId);
    }

    @Override
    public Question tryCatchQuestionById(int questionId) {
        return QuestionService.getQuestionFromCache(questionId);
    }

    /**
     * The default does nothing; PaperExercise overrides it.
     */
    @Override
    public void saveRecord(TimeHandler timeHandler, int index) {

    }

    @Override
    public boolean isShowResultWhenCommit() {
        return true;
    }

    @Override
    public boolean showTimer() {
        return true;
    }

    // 正在进行收藏/取消收藏请求的试题ID
    private static Set<Integer> gFavorRequestCollect = new HashSet<Integer>();

    /**
     * Returns the cached question's favourite state, or -2 when the index maps to no question or
     * the question is not cached.
     */
    @Override
    public int getFavorResult(int index) {
        final int questionId = getQuestionIdByIndex(index);
        if (questionId != 0) {
            Question question = QuestionService.getQuestionFromCache(questionId);
            if (question != null) {
                return question.getFavorResult();
            }
        }
        return -2;
    }

    @Override
    public void toggleQuestionFavorResult(IRequestExecutor executor, int index, SuccessListener<FavorResultEntry> listener) {
        // Does nothing when the index maps to id 0.
        final int questionId = getQuestionIdByIndex(index);
        if (questionId != 0) {
            final Question question = QuestionService.getQuestionFromCache(questionId);
            toggleQuestionFavorResult(executor, question, listener);
        }
    }

    /**
     * The new state is applied to the cached question and reported to the listener before the
     * server answers.
     */
    private void toggleQuestionFavorResult(final IRequestExecutor executor, final Question question, final SuccessListener<FavorResultEntry> listener) {
        if (question != null && question.hasFavorResult()) {
            final int questionId = question.getId();
            int targetFavorResult;
            // 直接计算对应的操作目标状态，展示也按该状态展示；
            if (question.hasFavor()) {
                // -1 asks for removal of the mark and 1 for saving it; the same value is later
                // compared in SuccessMarkOperationListener.
                targetFavorResult = -1;
            } else {
                targetFavorResult = 1;
            }
            question.setFavorResult(targetFavorResult);
            listener.onResponse(FavorResultEntry.genEntry(question.getId(), targetFavorResult));

            // The static set is shared by every exercise; while an id is in it, a later toggle
            // only changes local state, and the pending request's success handler resubmits the
            // newest state.
            if (gFavorRequestCollect.contains(questionId) == false) {
                gFavorRequestCollect.add(questionId);
                // A failure only frees the id; the question keeps its new local state and the
                // listener is not told.
                FailListener failListener = new CommonFailListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        gFavorRequestCollect.remove(questionId);
                    }
                };

                Request<NumberResultEntry> request = null;
                // The list is filled and used only for a save.
                List<FavorResultEntry> favorResultList = new ArrayList<FavorResultEntry>();
                if (targetFavorResult == -1) {
                    request = new MarkRemoveRequest(getModuleRequire(), CollectionUtils.convertIds(question.getId()),
                            new SuccessMarkOperationListener(executor, question, targetFavorResult, listener), failListener);
                } else {
                    favorResultList.add(FavorResultEntry.genEntry(question.getId(), targetFavorResult));
                    request = new MarkSaveBatchRequest(getModuleRequire(), favorResultList,
                            new SuccessMarkOperationListener(executor, question, targetFavorResult, listener), failListener);
                }

                executor.doRequest(request);
            }
        }
    }

    /**
     * Holds the executor weakly so a pending request does not keep it reachable; once it is gone,
     * a resubmission is skipped.
     */
    private class SuccessMarkOperationListener implements SuccessListener<NumberResultEntry> {

        private WeakReference<IRequestExecutor> executorRef;
        private Question question;
        private int targetFavorResult;
        private SuccessListener<FavorResultEntry> listener;

        public SuccessMarkOperationListener(IRequestExecutor executor, Question question,
                                            int favorResult, SuccessListener<FavorResultEntry> listener) {
            this.executorRef = new WeakReference<IRequestExecutor>(executor);
            this.targetFavorResult = favorResult;
            this.question = question;
            this.listener = listener;
        }

        @Override
        public void onResponse(NumberResultEntry response) {
            // The id is freed first so the resubmission below can pass the in-flight check.
            gFavorRequestCollect.remove(question.getId());

            // A null or non-1 result ends here with no callback and the local state left as is.
            if (response == null || response.getResult() != 1) {
                return;
            }
            // E.g. 1 was sent and the user toggled back to -1 meanwhile: current -1 differs from
            // 1, so the state is reset to 1 and toggling sends a removal with -1.
            if (question.getFavorResult() == targetFavorResult) {
                listener.onResponse(FavorResultEntry.genEntry(question.getId(), targetFavorResult));
            } else {
                // 请求期间用户再次切换了收藏态，按最新状态重新提交
                if (executorRef.get() != null) {
                    // 先恢复为已提交的状态，切换后即为用户最新选择的状态
                    question.setFavorResult(targetFavorResult);
                    toggleQuestionFavorResult(executorRef.get(), question, listener);
                }
            }
        }
    }

}
