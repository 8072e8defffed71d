/*
 * A race question page that reacts to its visibility hint and saves answers in the background.
 * When shown, it may start a per-question timer and a guide dialog, as the show policy decides;
 * when hidden, it may record the time spent. saveDataTask writes the answer and the next question
 * position off the main thread, then on success may post a sticky event asking for the page after
 * this one.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.view.common.GuideManager;
import com.up91.android.exercise.view.exercise.QuestionParam;

/**
 * 竞赛 每个题目的fragment
 */
public class QuestionFragment extends BaseRaceQuestionFragment {

    public static QuestionFragment newInstance(QuestionParam param) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        // The param travels in the arguments Bundle so it is restored when the system recreates
        // the fragment.
        args.putSerializable("EXERCISE_CONTAINER", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is stored before the null check, so it is kept even when the question data has
        // not arrived yet.
        mIsVisibleToUser = isVisibleToUser;
        if (mQuestionParam == null || mQuestion == null) {
            return;
        }

        if (isVisibleToUser) { // 可见
            if (mQuestionParam.getShowPolicy().isShowSubTimer()) {
                showSubTimer(mQuestion);
            }
            // 不显示解析时显示题目引导
            if (!mQuestionParam.getShowPolicy().isShowExplanation()) {
                GuideManager.isShowGuideDialog(getActivity(), mQuestion.getBaseQuestionType());
                mHasGuideDialog = false;
            }
        } else { // 不可见
            // Time is saved on hiding only when the policy has a save action, so read-only views
            // do not write anything.
            if (mQuestionParam.getShowPolicy().hasSaveUserAnswerAction()) {
                saveSpeedTime(mQuestion);
            }
        }
    }

    @Override
    protected void saveDataTask(final UserAnswer userAnswer) {
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                // This runs on the background thread of SafeAsyncTask, so these database writes
                // stay off the UI thread.
                mQuestion.getUserAnswer().save(); // 保存答案到本地数据库

                // 数据库保存当前位置
                RaceUnusualState raceUnusualState = mQuestionParam.getRaceUnusualState();
                if (raceUnusualState != null) {
                    // The saved position is the index plus one, e.g. index 4 saves 5; both state
                    // objects get the same value.
                    raceUnusualState.setQuestionPosition(mQuestionPosition + 1);
                    raceUnusualState.save();
                }

                RaceContinueState raceContinueState = mQuestionParam.getRaceContinueState();
                if (raceContinueState != null) {
                    raceContinueState.setQuestionPosition(mQuestionPosition + 1);
                    raceContinueState.save();
                }
                return null;
            }

            @Override
            protected void onSuccess(Void result) throws Exception {
                super.onSuccess(result);
                // 设置自动到下一页
                if (mAutoNextPage) {
                    // This posts the index plus two, one past the saved position: from index 4 it
                    // saves 5 and posts 6. Being sticky, it still reaches a subscriber that
                    // registers after the post.
                    EventBus.postEventSticky("QUESTION_CHANGE_POSITION", mQuestionPosition + 2);
                }
            }
        }.execute();
    }

}
