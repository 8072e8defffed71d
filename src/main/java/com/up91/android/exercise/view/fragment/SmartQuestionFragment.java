/*
 * Shows one question of a smart exercise and times how long the user spends on it.
 * setUserVisibleHint sets beginTime when the page becomes visible; a later saveDataTask turns the
 * elapsed time into cost seconds and then saves the answer in the background. If auto-advance is
 * on, it posts a sticky page-change event after the save.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.view.common.GuideManager;
import com.up91.android.exercise.view.exercise.QuestionParam;

public class SmartQuestionFragment extends BaseRaceQuestionFragment{

    /**
     * Packs the QuestionParam under "EXERCISE_CONTAINER" for the base class to read.
     */
    public static SmartQuestionFragment newInstance(QuestionParam question) {
        SmartQuestionFragment fragment = new SmartQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_CONTAINER", question);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        mIsVisibleToUser = isVisibleToUser;
        if(mQuestionParam == null || mQuestion == null){
            // Before the question loads, the time is recorded only if none is set yet (beginTime
            // below zero), so an early hint starts the clock once.
            if(beginTime < 0) beginTime = System.currentTimeMillis();
        }else if(isVisibleToUser){
            // Each time a loaded question becomes visible again, timing restarts.
            beginTime = System.currentTimeMillis();
            if(mQuestionParam.getShowPolicy().isShowSubTimer()){
                showSubTimer(mQuestion);
            }
            if(!mQuestionParam.getShowPolicy().isShowExplanation()){
                GuideManager.isShowGuideDialog(getActivity(), mQuestion.getBaseQuestionType());
                mHasGuideDialog = false;
            }
        }else if(mQuestionParam.getShowPolicy().hasSaveUserAnswerAction()){
        }
    }

    @Override
    protected void saveDataTask(UserAnswer userAnswer)
    {
        if (userAnswer != null) {
            // Whole seconds, truncated: for example, 12,900 ms since beginTime gives 12.
            int costTime = (int) ((System.currentTimeMillis() - beginTime) / 1000);
            userAnswer.setCostSeconds(costTime);
        }
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                // Saves the answer held by mQuestion; the cost time was set only on the passed
                // userAnswer.
                mQuestion.getUserAnswer().save();
                return null;
            }
            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                // Posts mQuestionPosition + 2; for position 3 that is 5.
                if (mAutoNextPage)
                    EventBus.postEventSticky("QUESTION_CHANGE_POSITION", mQuestionPosition + 2);
            }
        }.execute();
    }
}
