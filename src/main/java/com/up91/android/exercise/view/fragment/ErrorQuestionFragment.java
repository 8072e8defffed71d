/*
 * Shows one question from the user's wrong-answer set and tracks a mastery level that answering
 * moves between 1 and HAS_MASTER (3), drawn as three circles. applyQuestion fills the header, list
 * adapter and buttons from a loaded Question. saveDataTasK grades the answer, moves the level and
 * saves it, then refreshes the screen and posts the result. The I-will button toggles a flag
 * through a server action and, once confirmed, pins the level at 3 or restores the level kept in
 * mErrorQuestionType. setQuestionIsOkBg and setCircleViewColor redraw this state after each
 * change.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.SaveErrorQuestionResultAction;
import com.up91.android.exercise.action.SetErrorQuestionIWillAction;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.request.ErrorQuestionId;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.util.html.HtmlTextHelper;
import com.up91.android.exercise.view.adapter.QuestionListAdapter;
import com.up91.android.exercise.view.common.GuideManager;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.widget.CircleView;

import java.util.ArrayList;
import java.util.List;

public class ErrorQuestionFragment extends BaseQuestionFragment implements View.OnClickListener {
    /**
     * Top mastery level: a right answer raises the level by one only while it is below this, and
     * setting the I-will flag jumps straight to it.
     */
    private static final int HAS_MASTER = 3;
    private RelativeLayout mRlErrorQuestionType;
    private CircleView mCvFirst;
    private CircleView mCvSecond;
    private CircleView mCvThird;
    private RelativeLayout mRlQuestionIsOk;
    private TextView mTvQuestionIsOk;
    /**
     * Level to fall back to when the I-will flag is cleared; it is copied from the question on
     * load and after each graded answer but not when the flag is set, so setting then clearing
     * restores the earlier level.
     */
    private int mErrorQuestionType;

    /**
     * The param goes into the arguments Bundle under "EXERCISE_CONTAINER", so it is kept when the
     * fragment is re-created.
     */
    public static ErrorQuestionFragment newInstance(QuestionParam questionParam) {
        ErrorQuestionFragment fragment = new ErrorQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_CONTAINER", questionParam);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        mRlErrorQuestionType = (RelativeLayout) getView().findViewById(R.id.rl_error_question_type);

        mCvFirst = (CircleView) getView().findViewById(R.id.cv_first);
        mCvSecond = (CircleView) getView().findViewById(R.id.cv_second);
        mCvThird = (CircleView) getView().findViewById(R.id.cv_third);

        // These two views sit in mBottomView rather than the fragment's root, so they are looked
        // up there; taps on the row are routed to onClick.
        mRlQuestionIsOk = (RelativeLayout) mBottomView.findViewById(R.id.rl_question_is_ok);
        mTvQuestionIsOk = (TextView) mBottomView.findViewById(R.id.tv_question_is_ok);
        mRlQuestionIsOk.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility gates the guide dialog in applyQuestion and all scroll handling in
        // childOnSrcoll; the start time is reset each time the page becomes visible.
        mIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            beginTime = System.currentTimeMillis();
        }

        if (mQuestionParam == null || mQuestion != null) {
            return;
        }
    }

    @Override
    protected void applyQuestion(final QuestionParam questionParam, final Question question) {
        hideLoader();
        this.mQuestion = question;
        // mQuestion is assigned before this check, so a null question still clears it; a detached
        // fragment with no activity skips all view work.
        if (getActivity() == null || question == null) {
            return;
        }
        mErrorQuestionType = mQuestion.getErrorQuestionType();
        // Both branches restyle the I-will and commit buttons when an answer exists; the second
        // also enables the commit button for an answered question that is not single-choice.
        if (question.getUserAnswer() != null && question.getUserAnswer().isShowExplanation()) {
            setQuestionIsOkBg();
        } else if (question.getUserAnswer() != null) {
            setQuestionIsOkBg();
            if (mQuestion.getUserAnswer().getAnswerState() != AnswerState.NONE
                    && !QuestionType.isSingleChoice(mQuestion.getBaseQuestionType())) {
                mBtnCommit.setVisibility(View.VISIBLE);
                mBtnCommit.setEnabled(true);
            }
        }

        setCircleViewColor(mQuestion.getErrorQuestionType());
        if (mIsVisibleToUser) {
            GuideManager.errorQuestionShowGuideDialog(getActivity());
        }
        applyQuestionHeader(question);
        mSubQuestionListAdapter = new QuestionListAdapter(getActivity(), questionParam, question, mCheckedOptionListener);
        mListView.setAdapter(mSubQuestionListAdapter);

        // This runs after setQuestionIsOkBg, so for single-choice questions it overrides any
        // VISIBLE set there.
        if (QuestionType.isSingleChoice(mQuestion.getBaseQuestionType())) {
            mBtnCommit.setVisibility(View.GONE);
        }

        //笔记数据
        if (mQuestion.isHasGetNoteData()) {
            // Notes already fetched for this question are reused; otherwise they are requested.
            localNoteData();
        } else {
            getMyNote();
        }
    }

    @Override
    protected void saveDataTasK() {
        // call does the grading and the saves, and onSuccess then updates the views.
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                mQuestion.getUserAnswer().checkCorrectAnswer(
                        mQuestion.getSubQuestions(),
                        mQuestion.getCorrectAnswer());
                // The level only moves once the explanation is shown. Example: level 2 answered
                // right becomes 3, level 3 answered right stays 3, and any wrong answer drops it
                // to 1.
                if (mQuestion.getUserAnswer().isShowExplanation()) {
                    if (AnswerState.RIGHT == mQuestion.getUserAnswer().getAnswerState()) {
                        if (mQuestion.getErrorQuestionType() < HAS_MASTER) {
                            mQuestion.setErrorQuestionType(mQuestion.getErrorQuestionType() + 1);
                        }
                    } else {
                        mQuestion.setErrorQuestionType(1);
                    }
                    // Keeps the restore level for the I-will toggle in step with the newly graded
                    // level.
                    mErrorQuestionType = mQuestion.getErrorQuestionType();
                    mQuestion.save();
                }
                // The user answer is saved on every run, even when the level is unchanged.
                mQuestion.getUserAnswer().save();
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                // Redraws the list so option states reflect the grading.
                mSubQuestionListAdapter.notifyDataSetChanged();
                if (mQuestion.getUserAnswer().isShowExplanation()) {
                    if (mQuestion.isHasGetNoteData()) {
                        localNoteData();
                    } else {
                        getMyNote();
                    }
                    // The result is posted only after the explanation shows; the commit button
                    // then gives way to the I-will button and the circles are redrawn.
                    saveErrorQuestionResult(mQuestion.getUserAnswer());
                    setQuestionIsOkBg();
                    setCircleViewColor(mQuestion.getErrorQuestionType());
                    // Group questions scroll back to the first row.
                    if (mQuestion.isGroup()) {
                        mListView.smoothScrollToPosition(0);
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void childOnSrcoll() {

        // Skipped for off-screen pages and before a question has arrived.
        if (!mIsVisibleToUser || mQuestion == null) {
            return;
        }

        // At row 0 the group header and button are hidden; once scrolled past it the button
        // appears only while mRlGroupView is hidden. Non-group questions do the same with the thin
        // header line.
        if (mQuestion.isGroup()) {
            if (mListView.getFirstVisiblePosition() == 0) {
                isShowGroupComplex(false);
                showButton(false);
            } else {
                if (mRlGroupView.getVisibility() != View.VISIBLE) {
                    showButton(true);
                }
            }
        } else {
            if (mListView.getFirstVisiblePosition() == 0) {
                mHeaderLine.setVisibility(View.GONE);
            } else {
                if (mRlGroupView.getVisibility() != View.VISIBLE) {
                    mHeaderLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Every circle is first reset to colour 4, then only the circle whose position equals the
     * level takes the level as its colour; e.g. type 2 leaves the first and third at 4 and sets
     * the second to 2. Any other value leaves all three at 4.
     */
    private void setCircleViewColor(int type) {
        mCvFirst.setColor(4);
        mCvSecond.setColor(4);
        mCvThird.setColor(4);
        if (1 == type) {
            mCvFirst.setColor(type);
        } else if (2 == type) {
            mCvSecond.setColor(type);
        } else if (3 == type) {
            mCvThird.setColor(type);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before a question is loaded are ignored, since the toggle reads its user answer.
        if (v.getId() == R.id.rl_question_is_ok) {
            if (mQuestion != null) {
                setErrorQuestionIWill();
            }
        }
    }

    private void applyQuestionHeader(Question question) {
        getView().findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        mRlErrorQuestionType.setVisibility(View.VISIBLE);
        // The position is 1-based, from the question id's index in the full id list; an id not in
        // the list gives -1 + 1, shown as "0".
        mTvQuestionPosition.setText(
                mQuestionParam.getAllQuestionIds().indexOf(
                        mQuestionId)
                        + 1 + "");
        mTvQuestionTotal.setText("/" + mQuestionParam.getTotalCount());
        mTvQuestionType.setText(QuestionType.getTypeName(question.getBaseQuestionType()));

        // Group questions show their shared body only when it is non-empty; other questions show
        // the first sub-question's body, so they need at least one sub-question.
        if (question.isGroup()) {
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                HtmlTextHelper.setHtmlTextAndImageLightBox(mTvHeaderComplex,
                        0, question.getComplexBody(),
                        getActivity(), true);
            }
        } else {
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvHeaderComplex,
                    0, question.getSubQuestions().get(0).getBody(),
                    getActivity(), true);
        }
    }

    private void setErrorQuestionIWill() {

        mPbLoading.startDisplay();
        int setIWillType;
        // Sends the opposite of the current flag: 0 to clear it, 1 to set it.
        if (mQuestion.getUserAnswer().isSetIWill()) {
            setIWillType = 0;
        } else {
            setIWillType = 1;
        }

        postAction(new SetErrorQuestionIWillAction(new ErrorQuestionId(mQuestionId, setIWillType)), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                mPbLoading.cancelDisplay();
                // The local flag and level change only when the server reports true; false leaves
                // everything as it was apart from hiding the loader.
                if (aBoolean) {
                    new SafeAsyncTask<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // Setting the flag pins the level at HAS_MASTER, and clearing restores
                            // mErrorQuestionType. Example: at level 1, setting shows level 3 and
                            // clearing shows 1 again.
                            if (mQuestion != null) {
                                if (mQuestion.getUserAnswer().isSetIWill()) {
                                    mQuestion.getUserAnswer().setSetIWill(false);
                                    mQuestion.getUserAnswer().save();
                                    mQuestion.setErrorQuestionType(mErrorQuestionType);
                                } else {
                                    mQuestion.getUserAnswer().setSetIWill(true);
                                    mQuestion.setErrorQuestionType(HAS_MASTER);
                                    mQuestion.getUserAnswer().save();
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onSuccess(Void aVoid) throws Exception {
                            super.onSuccess(aVoid);
                            setQuestionIsOkBg();
                            setCircleViewColor(mQuestion.getErrorQuestionType());
                            mRlQuestionIsOk.setEnabled(true);
                        }
                    }.execute();
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                mPbLoading.cancelDisplay();
                // On failure nothing local changes; the error text is shown.
                showMessage(errorType.getMessage());
            }
        });
    }

    private void saveErrorQuestionResult(UserAnswer userAnswer) {
        List<String> answerList = new ArrayList<String>();
        for (UserAnswer.SubUserAnswer subUserAnswer : userAnswer.getSubUserAnswers()) {
            answerList.add(subUserAnswer.getAnswer());
        }
        new RequestAnswer(userAnswer.getQuestionId(), answerList, userAnswer.getCostSeconds());

        // Sends the whole question; success needs no handling, and failure only shows the error
        // message.
        postAction(new SaveErrorQuestionResultAction(mQuestion), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onFail(ErrorType errorType) {
                showMessage(errorType.getMessage());
            }
        });
    }

    private void setQuestionIsOkBg() {
        // Before the explanation shows, the commit button is offered; afterwards the I-will button
        // replaces it.
        if (mQuestion.getUserAnswer().isShowExplanation()) {
            mRlQuestionIsOk.setVisibility(View.VISIBLE);
            mBtnCommit.setVisibility(View.GONE);
        } else {
            mRlQuestionIsOk.setVisibility(View.GONE);
            mBtnCommit.setVisibility(View.VISIBLE);
        }
        // With the flag set: white text, selected icon and blue background; unset: primary-colour
        // text, normal icon and the plain selector.
        if (mQuestion.getUserAnswer().isSetIWill()) {
            mTvQuestionIsOk.setTextColor(getActivity().getResources().getColor(R.color.white));
            Drawable drawableRight = getActivity().getResources().getDrawable(R.drawable.ic_error_question_iwill_select);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size; the icon goes in the left slot.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            mTvQuestionIsOk.setCompoundDrawables(drawableRight, null, null, null);
            mRlQuestionIsOk.setBackgroundResource(R.drawable.common_btn_blue_bg_selector);
        } else {
            mTvQuestionIsOk.setTextColor(getActivity().getResources().getColor(R.color.primary_color));
            Drawable drawableRight = getActivity().getResources().getDrawable(R.drawable.ic_error_question_iwill_normal);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            mTvQuestionIsOk.setCompoundDrawables(drawableRight, null, null, null);
            mRlQuestionIsOk.setBackgroundResource(R.drawable.bg_set_iwll_selector);
        }
    }
}
