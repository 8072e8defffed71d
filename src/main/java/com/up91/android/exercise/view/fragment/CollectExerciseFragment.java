/*
 * Loads collected questions into the exercise pager in pages of 50. getQuestionList clears stored
 * exercise data and answers, then fetches a map from page index to that page's collect results and
 * loads the questions of page 0. onLoadMoreQuestion fetches later pages from the same map.
 * reloadArgs supplies the mark result, catalog id and total count used by both steps, and any
 * empty or failed response shows the reload option.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.nd.hy.android.commons.view.util.DialogUtils;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.action.GetCollectQuestionIdsAction;
import com.up91.android.exercise.action.GetCollectQuestionInPageAction;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.CollectResult;
import com.up91.android.exercise.view.adapter.BaseExerciseFragmentStatePaperAdapter;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class Info:收藏模块
 */
public class CollectExerciseFragment extends BaseExerciseFragment {

    /**
     * Keyed by page index; set only from a non-empty response, and read again by
     * onLoadMoreQuestion.
     */
    private HashMap<Integer, HashMap<Integer, CollectResult>> pageCollectResultMap;
    private int markResult;
    private int catalogId;
    /**
     * Index of the page last requested; 0 for the first load, then recomputed from how many ids
     * are already loaded.
     */
    private int pageIndex;

    public static CollectExerciseFragment newInstance(Bundle bundle) {
        CollectExerciseFragment collectExerciseFragment = new CollectExerciseFragment();
        collectExerciseFragment.setArguments(bundle);
        return collectExerciseFragment;
    }

    @Override
    public void initTotalCount() {
        // 收藏模块不需要
    }

    @Override
    protected void showAnswerCard() {
        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                // The answer card gets the count of loaded ids and the current page so it can mark
                // the position.
                return AnswerCardDialogFragment.newInstance(mExercise.getExerciseType(), mExercise.getDataPolity(), mCurQuestionIds.size(), mViewPager.getCurrentItem());
            }} ,"answercard_dialog");
    }

    @Override
    protected boolean reloadArgs() {
        Bundle args = getArguments();
        if (args == null) {
            return false;
        } else {
            // Missing keys read as 0; the method fails only when there are no arguments at all.
            markResult = args.getInt("MARK_RESULT");
            catalogId = args.getInt("CATALOGID");
            totalCount = args.getInt("TOTAL_COUNT");
            mExercise = new ComQuestionExercise();
            return true;
        }
    }

    @Override
    protected void getQuestionList() {
        // 清除之前的试题和答案
        DatabaseManager.clearExerciseData();
        DatabaseManager.clearUserAnswer();
        postAction(new GetCollectQuestionIdsAction(markResult, catalogId, totalCount), new RequestCallback<HashMap<Integer, HashMap<Integer, CollectResult>>>() {

            @Override
            public void onSuccess(HashMap<Integer, HashMap<Integer, CollectResult>> mapHashMap) {
                if (mapHashMap != null && mapHashMap.size() > 0) {
                    pageCollectResultMap = mapHashMap;
                    getCollectQuestion(pageCollectResultMap.get(0));
                } else {
                    showLoadOnceAgain();
                }
            }

            @Override
            public void onFail(RequestCallback.ErrorType errorType) {
                showLoadOnceAgain();
            }
        });
    }

    /**
     * Appends the returned ids to the existing list and gives the full list to the exercise before
     * showing it.
     */
    private void getCollectQuestion(HashMap<Integer, CollectResult> idsMap) {
        postAction(new GetCollectQuestionInPageAction(idsMap, pageIndex, 50), new RequestCallback<ArrayList<Integer>>() {
            @Override
            public void onSuccess(ArrayList<Integer> questionIds) {
                if (questionIds != null && questionIds.size() > 0) {
                    mCurQuestionIds.addAll(questionIds);
                    mExercise.setQuestionIds(mCurQuestionIds);
                    showQuestion();
                } else {
                    showLoadOnceAgain();
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                showLoadOnceAgain();
            }
        });
    }

    @Override
    protected void initAdapter() {
        if (mQuestionFragmentAdapter == null) {
            mQuestionFragmentAdapter = new BaseExerciseFragmentStatePaperAdapter(getActivity(), getChildFragmentManager(), new CollectQuestionFragment(),
                    mCurQuestionIds, mExercise.getShowPolity());
            mViewPager.setAdapter(mQuestionFragmentAdapter);
        } else {
            mQuestionFragmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void doBack() {
        getActivity().finish();
    }

    @Override
    protected void onLoadMoreQuestion() {
        // Integer division: with totalCount 120, totalPage is 2. The first call sees 0 < 2, sets
        // pageIndex to 50/50 = 1 and requests page 1. The next call sees 1 < 2 and requests page
        // 2. After that, 2 < 2 fails and only the spinner is hidden.
        int totalPage = totalCount / 50;
        if (totalPage > 0 && pageIndex < totalPage) {
            pageIndex = mCurQuestionIds.size() / 50;
            postAction(new GetCollectQuestionInPageAction(pageCollectResultMap.get(pageIndex), pageIndex, 50), new RequestCallback<ArrayList<Integer>>() {
                @Override
                public void onSuccess(ArrayList<Integer> questionIds) {
                    mPbLoadMore.cancelDisplay();
                    if (questionIds != null && questionIds.size() > 0) {
                        mCurQuestionIds.addAll(questionIds);
                        mQuestionFragmentAdapter.setDataList(mCurQuestionIds);
                        mQuestionFragmentAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(RequestCallback.ErrorType errorType) {
                    // The error is shown only while the load-more spinner is visible.
                    if (mPbLoadMore.getVisibility() == View.VISIBLE) {
                        showMessage(errorType.getMessage());
                    }
                    mPbLoadMore.cancelDisplay();
                }
            });
        } else {
            mPbLoadMore.cancelDisplay();
        }
    }
}
