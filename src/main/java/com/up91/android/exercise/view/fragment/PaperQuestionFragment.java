/*
 * Shows one paper question inside the exercise pager and times how long it is visible. Each answer
 * is saved together with the resume position. Saving runs on a background task, which can then ask
 * the pager to move on.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.view.common.GuideManager;
import com.up91.android.exercise.view.exercise.QuestionParam;

public class PaperQuestionFragment extends BaseRaceQuestionFragment {

    public static PaperQuestionFragment newInstance(QuestionParam questionParam) {
        PaperQuestionFragment instance = new PaperQuestionFragment();

        Bundle bundle = new Bundle();
        // The param is stored under "EXERCISE_CONTAINER".
        bundle.putSerializable("EXERCISE_CONTAINER", questionParam);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        mIsVisibleToUser = isVisibleToUser;
        // Once loaded, becoming visible restarts beginTime and shows the sub-timer and guide as
        // the show policy says; becoming hidden does nothing.
        if(mQuestionParam != null && mQuestion != null) {

            if(isVisibleToUser) {
                beginTime = System.currentTimeMillis();
                if(mQuestionParam.getShowPolicy().isShowSubTimer()) {
                    showSubTimer(mQuestion);
                }
                if(!mQuestionParam.getShowPolicy().isShowExplanation()) {
                    GuideManager.isShowGuideDialog(getActivity(), mQuestion.getBaseQuestionType());
                    mHasGuideDialog = false;
                }
            } else {
                if(mQuestionParam.getShowPolicy().hasSaveUserAnswerAction()) {
                }
            }
        } else {
            // Before the question and param exist, beginTime is set only while it is still
            // negative, whether visible or not.
            if(beginTime < 0) {
                beginTime = System.currentTimeMillis();
            }
        }

    }

    @Override
    protected void saveDataTask(UserAnswer userAnswer) {

        if(userAnswer != null) {
            long endTime = System.currentTimeMillis();
            // Cost is whole seconds since beginTime, truncated: 12,900 ms gives 12.
            int cost = (int)((endTime - beginTime) / 1000);
            userAnswer.setCostSeconds(cost);
        }

        new SafeAsyncTask<Void>() {

            @Override
            public Void call() throws Exception {
                // Saves mQuestion's own answer, then stores index plus one as the position that
                // PaperExerciseFragment.continueQuitRace reads back.
                mQuestion.getUserAnswer().save();
                RaceContinueState raceContinueState = mQuestionParam.getRaceContinueState();
                raceContinueState.setQuestionPosition(mQuestionPosition + 1);
                raceContinueState.save();
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                if(mAutoNextPage) {
                    // Posts a sticky position of index plus two: index 3 posts 5.
                    EventBus.postEventSticky("QUESTION_CHANGE_POSITION", mQuestionPosition +2);
                }
            }
        }.execute();
    }
}
