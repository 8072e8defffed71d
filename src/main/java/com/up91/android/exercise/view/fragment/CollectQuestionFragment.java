/*
 * Shows one question on a page and records the user's answer to it. applyQuestion takes the loaded
 * question, fills the header with its position and stem, binds a QuestionListAdapter for the
 * sub-questions and decides whether the commit button shows. saveDataTasK then checks and saves
 * the user answer in a SafeAsyncTask; once the explanation is to be shown, it loads the note and
 * posts the result through SaveErrorQuestionResultAction. mQuestion, mIsVisibleToUser and
 * mHasGuideDialog, kept with the base class, tie these steps together, and childOnSrcoll reads
 * them to toggle header pieces while the list scrolls.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.SaveErrorQuestionResultAction;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.util.html.HtmlTextHelper;
import com.up91.android.exercise.view.adapter.QuestionListAdapter;
import com.up91.android.exercise.view.common.GuideManager;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;
import java.util.List;

public class CollectQuestionFragment extends BaseQuestionFragment {

    /**
     * The param is stored in the arguments bundle under "EXERCISE_CONTAINER", not in a field, so
     * it is kept when the fragment is re-created.
     */
    public static CollectQuestionFragment newInstance(QuestionParam param) {
        CollectQuestionFragment bfg = new CollectQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_CONTAINER", param);
        bfg.setArguments(bundle);
        return bfg;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // beginTime is reset each time the page becomes visible, so any time measured from it
            // counts from the latest visit only.
            beginTime = System.currentTimeMillis();
        }
        if (mQuestionParam != null && mQuestion == null) {
        }
    }

    @Override
    protected void applyQuestion(QuestionParam questionParam, Question question) {
        // The loader is hidden and mQuestion is stored before the activity check, so a detached
        // fragment still keeps the result and no spinner is left running. A null question leaves
        // the views untouched.
        hideLoader();
        this.mQuestion = question;
        if(getActivity()==null)
            return;
        if (question != null) {
            // 第一次到达显示引导提示并且不是做题闪过
            if (mIsVisibleToUser && mHasGuideDialog && !mQuestionParam.getShowPolicy().isShowExplanation()) {
                // mHasGuideDialog is cleared after the first display, so the guide appears at most
                // once per fragment instance.
                GuideManager.globalShowGuideDialog(getActivity(), question.getBaseQuestionType());
                mHasGuideDialog = false;
            }

            applyQuestionHeader(question);
            mSubQuestionListAdapter = new QuestionListAdapter(getActivity(), questionParam, question, mCheckedOptionListener);
            mListView.setAdapter(mSubQuestionListAdapter);

            // 是否显示已经存在的数据
            if (mQuestion.getUserAnswer().isShowExplanation()) {
                mBtnCommit.setVisibility(View.GONE);
            } else if (mQuestion.getUserAnswer().getAnswerState() != AnswerState.NONE
                    && !QuestionType.isSingleChoice(mQuestion.getBaseQuestionType())) {
                mBtnCommit.setVisibility(View.VISIBLE);
                mBtnCommit.setEnabled(true);
            } else {
                if (!QuestionType.isSingleChoice(mQuestion.getBaseQuestionType())) {
                    mBtnCommit.setVisibility(View.VISIBLE);
                } else {
                    mBtnCommit.setVisibility(View.GONE);
                }
            }

            // A note already fetched is read locally; otherwise getMyNote requests it.
            if (mQuestion.isHasGetNoteData()) {
                localNoteData();
            } else {
                getMyNote();
            }
        }
    }

    private void applyQuestionHeader(Question question) {
        getView().findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        // Position is the 1-based index of mQuestionId in the full id list. For ids [7, 3, 9] and
        // mQuestionId 3 the header shows "2" and "/3". An id missing from the list gives indexOf
        // -1 and shows "0".
        mTvQuestionPosition.setText("" + (mQuestionParam.getAllQuestionIds().indexOf(Integer.valueOf(mQuestionId)) + 1));
        mTvQuestionTotal.setText("/" + mQuestionParam.getAllQuestionIds().size());
        mTvQuestionType.setText(QuestionType.getTypeName(question.getBaseQuestionType()));
        // A group question shows its shared complex body, and nothing when that body is empty. Any
        // other question shows the first sub-question's body in the same view, so it needs at
        // least one sub-question.
        if (question.isGroup()) {
            // 得到复合题题干
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                HtmlTextHelper.setHtmlTextAndImageLightBox(mTvHeaderComplex, 0, question.getComplexBody(),
                        getActivity(), true);
            }
        } else {
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvHeaderComplex, 0, question.getSubQuestions().get(0).getBody(),
                    getActivity(), true);
        }
    }

    @Override
    protected void saveDataTasK() {
        // call() checks the answer against the correct answer before saving it, so the saved
        // record carries the checked result. onSuccess then refreshes the adapter so the options
        // redraw.
        new SafeAsyncTask<Void>() {

            @Override
            public Void call() throws Exception {
                mQuestion.getUserAnswer().checkCorrectAnswer(mQuestion.getSubQuestions(), mQuestion.getCorrectAnswer());
                mQuestion.getUserAnswer().save();
                return null;
            }

            @Override
            protected void onSuccess(Void t) throws Exception {
                super.onSuccess(t);
                mSubQuestionListAdapter.notifyDataSetChanged();
                // The note, the result post and the hidden button apply only once the answer
                // reaches the explanation state. A partial answer only redraws the list.
                if (mQuestion.getUserAnswer().isShowExplanation()) {
                    // 得到笔记数据
                    if (mQuestion.isHasGetNoteData())
                        localNoteData();
                    else
                        getMyNote();
                    // 保存错题，通知后台
                    saveCollectQuestionResult(mQuestion.getUserAnswer());
                    mBtnCommit.setVisibility(View.GONE);
                    // 如果是复合题滑动到顶部
                    if (mQuestion.isGroup()) {
                        // For a group question the list scrolls back to its first row.
                        mListView.smoothScrollToPosition(0);
                    }
                }

            }

        }.execute();
    }

    /**
     * Builds one answer string per sub-answer, in order, into a RequestAnswer. The posted action
     * takes mQuestion as its input. Success needs no UI change; a failure shows the error's
     * message.
     */
    private void saveCollectQuestionResult(UserAnswer userAnswer) {
        List<String> answerList = new ArrayList<String>();
        for (UserAnswer.SubUserAnswer subUserAnswer : userAnswer.getSubUserAnswers()) {
            answerList.add(subUserAnswer.getAnswer());
        }
        RequestAnswer requestAnswer = new RequestAnswer(userAnswer.getQuestionId(), answerList, userAnswer.getCostSeconds());
        postAction(new SaveErrorQuestionResultAction(mQuestion), new RequestCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean t) {

            }

            @Override
            public void onFail(ErrorType errorType) {
                showMessage(errorType.getMessage());
            }

        });
    }

    @Override
    protected void childOnSrcoll() {
        // Acts only on the visible page with a loaded question. For a group question, reaching the
        // first row hides the group stem and the button; further down, the button shows unless the
        // group view is visible. For any other question, the header line appears only past the
        // first row and while the group view is not showing.
        if (mIsVisibleToUser && mQuestion != null) {
            if (mQuestion.isGroup()) {
                if (mListView.getFirstVisiblePosition() == 0) {
                    isShowGroupComplex(false);
                    showButton(false);
                } else {
                    if (mRlGroupView.getVisibility() != View.VISIBLE)
                        showButton(true);
                }
            } else {
                if (mListView.getFirstVisiblePosition() == 0)
                    mHeaderLine.setVisibility(View.GONE);
                else if (mRlGroupView.getVisibility() != View.VISIBLE)
                    mHeaderLine.setVisibility(View.VISIBLE);

            }
        }
    }

}
