/*
 * Pages through a set of error questions, 50 ids at a time. reloadArgs reads the type, the catalog
 * id and the total count. getQuestionList clears stored exercise data and answers, fetches a map
 * of pages keyed by page index, and loads page 0 into mCurQuestionIds before showing the
 * questions. onLoadMoreQuestion later fetches the next page from the same map and appends its ids,
 * and initAdapter binds or refreshes the pager adapter over that list. An empty or failed first
 * load falls back to showLoadOnceAgain.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.action.GetErrorQuestionIdsAction;
import com.up91.android.exercise.action.GetErrorQuestionInPageAction;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.SingleErrorQuestion;
import com.up91.android.exercise.view.adapter.BaseExerciseFragmentStatePaperAdapter;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 错题本练习Fragment
 */
public class ErrorQuestionExerciseFragment extends BaseExerciseFragment {

    public static ErrorQuestionExerciseFragment newInstance(int type, int catalogId, int totalCount) {
        ErrorQuestionExerciseFragment fragment = new ErrorQuestionExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CATALOGID", catalogId);
        bundle.putInt("TYPE", type);
        bundle.putInt("ERROR_QUESTION_COUNT", totalCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int pageIndex;
    private int catalogId;
    private int type;
    /**
     * The outer key is the page index used by getErrorQuestion and onLoadMoreQuestion. Each value
     * holds that page's entries, which are passed to GetErrorQuestionInPageAction.
     */
    private HashMap<Integer, HashMap<Integer, SingleErrorQuestion>> singleErrorQuestionHashMap;

    @Override
    public void initTotalCount() {
    }

    @Override
    protected void getQuestionList() {
        // Clearing before the fetch keeps data and answers from an earlier run out of this one.
        DatabaseManager.clearExerciseData();
        DatabaseManager.clearUserAnswer();

        postAction(new GetErrorQuestionIdsAction(this.type, this.catalogId), new RequestCallback<HashMap<Integer, HashMap<Integer, SingleErrorQuestion>>>() {
            @Override
            public void onSuccess(HashMap<Integer, HashMap<Integer, SingleErrorQuestion>> singleErrorQuestions) {
                if (singleErrorQuestions != null && singleErrorQuestions.size() > 0) {
                    singleErrorQuestionHashMap = singleErrorQuestions;
                    getErrorQuestion(singleErrorQuestionHashMap.get(0));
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
        // 加载问题Fragment
        if (mQuestionFragmentAdapter == null) {
            // The adapter is created once; later calls only tell it the data changed.
            mQuestionFragmentAdapter = new BaseExerciseFragmentStatePaperAdapter(getActivity(), getChildFragmentManager(),
                    new ErrorQuestionFragment(), mCurQuestionIds, mExercise.getShowPolity());
            // 题目总数
            mQuestionFragmentAdapter.setTotalCount(totalCount);
            mViewPager.setAdapter(mQuestionFragmentAdapter);
        } else {
            mQuestionFragmentAdapter.notifyDataSetChanged();
        }
    }

    private void getErrorQuestion(HashMap<Integer, SingleErrorQuestion> tempSingleErrorQuestionList) {
        // Requests page pageIndex, which is 0 on the first load, at 50 ids per page.
        postAction(new GetErrorQuestionInPageAction(tempSingleErrorQuestionList, pageIndex, 50),
                new RequestCallback<ArrayList<Integer>>() {

                    @Override
                    public void onSuccess(ArrayList<Integer> questionIds) {
                        if (questionIds != null && questionIds.size() > 0) {
                            mCurQuestionIds.addAll(questionIds);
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
    protected void doBack() {
        getActivity().finish();
    }

    @Override
    protected void onLoadMoreQuestion() {
        int maxPageIndex;
        // With totalCount 120, maxPageIndex is 2. With 50 ids loaded, pageIndex becomes 1 and page
        // 1 is fetched; with 100 ids it becomes 2 and page 2 is fetched; after that, 2 < 2 fails.
        // A totalCount under 50 gives 0, so only the bar is cancelled.
        if ((maxPageIndex = totalCount / 50) > 0 && pageIndex < maxPageIndex) {
            pageIndex = mCurQuestionIds.size() / 50;
            postAction(new GetErrorQuestionInPageAction(singleErrorQuestionHashMap.get(pageIndex), pageIndex, 50), new RequestCallback<ArrayList<Integer>>() {
                @Override
                public void onSuccess(ArrayList<Integer> questionIds) {
                    // The bar is cancelled before the result is checked, so it never stays up. An
                    // empty page adds no ids.
                    mPbLoadMore.cancelDisplay();
                    if (questionIds != null && questionIds.size() > 0) {
                        mCurQuestionIds.addAll(questionIds);
                        mQuestionFragmentAdapter.setDataList(mCurQuestionIds);
                        mQuestionFragmentAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(ErrorType errorType) {
                    // The error message shows only while the bar is still visible.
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

    @Override
    protected boolean reloadArgs() {
        Bundle args = getArguments();
        // Returning false tells the caller there were no arguments; the fields keep their
        // defaults.
        if (args == null) {
            return false;
        }

        this.type = args.getInt("TYPE");
        this.catalogId = args.getInt("CATALOGID");
        this.totalCount = args.getInt("ERROR_QUESTION_COUNT");
        mExercise = new ComQuestionExercise();
        return true;
    }

}
