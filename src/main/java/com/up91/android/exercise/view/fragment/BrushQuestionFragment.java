/*
 * Shows one question of a brush-question practice run: a header with position, total, type and
 * stem, a list of sub-questions and options through QuestionListAdapter, and a commit button whose
 * state depends on question type and answer state. When an answer is saved, saveDataTasK grades
 * and stores it in call(), then in onSuccess updates the shared BrushQuestionData record and
 * writes it back through SharedPrefManager. That record holds the answered and answered-right
 * increments, the correct count, the error-question ID list and the resume position. The type
 * guide dialog is shown from setUserVisibleHint once the question is loaded, or from applyQuestion
 * if the page is already visible. Scrolling toggles the group stem, buttons and header divider.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.BrushQuestionData;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.util.SharedPrefManager;
import com.up91.android.exercise.util.html.HtmlTextHelper;
import com.up91.android.exercise.view.adapter.QuestionListAdapter;
import com.up91.android.exercise.view.common.GuideManager;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.Iterator;
import java.util.List;

public class BrushQuestionFragment extends BaseQuestionFragment
{
    /**
     * Puts the QuestionParam into the fragment arguments under "EXERCISE_CONTAINER", so it is kept
     * when the framework re-creates the fragment.
     */
    public static BrushQuestionFragment newInstance(final QuestionParam questionParam)
    {
        BrushQuestionFragment fragment = new BrushQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_CONTAINER", questionParam);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * beginTime is reset each time the page becomes visible. The guide dialog appears only when
     * both the param and the question are loaded and explanations are off. If the question arrives
     * later, applyQuestion shows it instead, using mIsVisibleToUser recorded here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser)
        {
            beginTime = System.currentTimeMillis();
        }

        if (mQuestionParam != null && mQuestion != null && isVisibleToUser &&
                !mQuestionParam.getShowPolicy().isShowExplanation())
        {
            GuideManager.globalShowGuideDialog(getActivity(), mQuestion.getBaseQuestionType());
            mHasGuideDialog = false;
        }
    }

    /**
     * Position is the 1-based index of mQuestionId in all IDs: the third ID gives index 2 and
     * shows "3", and an ID not in the list shows "0". Normal runs show the stored brush total,
     * while error-question runs show the size of the ID list. A non-group question takes its stem
     * from sub-question 0, so it must have at least one sub-question.
     */
    private void applyQuestionHeader(Question question)
    {
        getView().findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        //显示当前题位置
        mTvQuestionPosition.setText("" + (mQuestionParam.getAllQuestionIds().indexOf(mQuestionId) + 1));
        //显示总题量
        BrushQuestionData brushQuestionData = SharedPrefManager.getInstance().getBrushQuestionData(getActivity());
        if (!BrushQuestionExerciseFragment.isErrorQuestionExercise)
            mTvQuestionTotal.setText("/" + brushQuestionData.getBrushQuestionCount());
        else
            mTvQuestionTotal.setText("/" + mQuestionParam.getAllQuestionIds().size());
        //显示题型信息
        mTvQuestionType.setText(QuestionType.getTypeName(question.getBaseQuestionType()));
        //显示综合题题干信息
        if (question.isGroup())
        {
            if (!TextUtils.isEmpty(question.getComplexBody()))
            {
                HtmlTextHelper.setHtmlTextAndImageLightBox(mTvHeaderComplex, 0, question.getComplexBody(), getActivity(), true);
            }
        }
        else
        {
            //显示子题题干信息
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvHeaderComplex, 0, question.getSubQuestions().get(0).getBody(), getActivity(), true);
        }
    }

    /**
     * The load-success mark (100) is saved before the null checks, so it is written even when the
     * question is null. The commit button has three states: hidden once the answer shows its
     * explanation, visible for non-single-choice questions, and additionally enabled when some
     * answer state already exists. It is hidden for single choice.
     */
    @Override
    protected void applyQuestion(QuestionParam questionParam, Question question)
    {
        hideLoader();
        BrushQuestionData brushQuestionData = SharedPrefManager.getInstance().getBrushQuestionData(getActivity());
        brushQuestionData.setIsLoadSuccess(100);
        SharedPrefManager.getInstance().saveBrushQuestionData(getActivity(), brushQuestionData);
        mQuestion = question;
        if (getActivity() != null && question != null)
        {
            if (mIsVisibleToUser && mHasGuideDialog && !mQuestionParam.getShowPolicy().isShowExplanation())
            {
                GuideManager.globalShowGuideDialog(getActivity(), question.getBaseQuestionType());
                mHasGuideDialog = false;
            }
            applyQuestionHeader(question);
            mSubQuestionListAdapter = new QuestionListAdapter(getActivity(),
                    questionParam,
                    question,
                    mCheckedOptionListener);
            mListView.setAdapter(mSubQuestionListAdapter);
            //多选题：已答题处理
            if (mQuestion.getUserAnswer().isShowExplanation())
            {
                mBtnCommit.setVisibility(View.GONE);//如果当前题已经回答过则不显示提交答案Button
            }
            else
            {
                //多选题：未答题处理
                if (mQuestion.getUserAnswer().getAnswerState() != AnswerState.NONE && !QuestionType.isSingleChoice(mQuestion.getBaseQuestionType()))
                {
                    mBtnCommit.setVisibility(View.VISIBLE);
                    mBtnCommit.setEnabled(true);
                }
                else if (!QuestionType.isSingleChoice(mQuestion.getBaseQuestionType()))
                {
                    // Enabled state is left as it was, so the button can be visible but disabled
                    // until an option is picked.
                    mBtnCommit.setVisibility(View.VISIBLE);
                }
                else
                {
                    mBtnCommit.setVisibility(View.GONE);
                }
            }
        }
        // Notes load whenever a question exists, even if the activity is gone. The cached copy is
        // used when the question says note data was already fetched.
        if (mQuestion != null)
        {
            if (mQuestion.isHasGetNoteData())
            {
                localNoteData();
            }
            else
            {
                getMyNote();
            }
        }
    }

    /**
     * call() grades the user answer against the correct answer and persists it. onSuccess then
     * refreshes the list and, only for a finished answer, updates the statistics.
     */
    @Override
    protected void saveDataTasK()
    {
        new SafeAsyncTask<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                mQuestion.getUserAnswer().checkCorrectAnswer(
                        mQuestion.getSubQuestions(),
                        mQuestion.getCorrectAnswer());
                mQuestion.getUserAnswer().save();
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception
            {
                super.onSuccess(aVoid);
                mSubQuestionListAdapter.notifyDataSetChanged();
                // Unless the saved answer has reached the explanation state, only the list is
                // refreshed and no counter changes.
                if (mQuestion.getUserAnswer().isShowExplanation())
                {
                    if (mQuestion.isHasGetNoteData())
                    {
                        localNoteData();
                    }
                    else
                    {
                        getMyNote();
                    }

                    if (mQuestion.isGroup())
                    {
                        mListView.smoothScrollToPosition(0);
                    }
                    BrushQuestionData brushQuestionData = SharedPrefManager.getInstance().getBrushQuestionData(getActivity());
                    //如果当前题之前没有做过，已做题项＋1
                    if (!mQuestion.isHasDone())
                    {
                        brushQuestionData.setAddHasAnswerQuestion(brushQuestionData.getAddHasAnswerQuestion() + 1);
                        mQuestion.setHasDone(true);
                        mQuestion.save();
                    }
                    //保存做到的题位置
                    if (!BrushQuestionExerciseFragment.isErrorQuestionExercise)
                    {
                        brushQuestionData.setCurQuestionPosition(mQuestionPosition);
                    }
                    if (AnswerState.RIGHT == mQuestion.getUserAnswer().getAnswerState())
                    {
                        //如果当前题之前没有做对，已做对项＋1
                        if (!mQuestion.isHasRight())
                        {
                            brushQuestionData.setAddHasAnswerQuestionRight(brushQuestionData.getAddHasAnswerQuestionRight() + 1);

                            mQuestion.setHasRight(true);
                            mQuestion.save();
                        }
                        //回答对的题＋1
                        int tempCorrectSubjectCount = brushQuestionData.getCorrectSubjectCount();
                        tempCorrectSubjectCount++;
                        brushQuestionData.setCorrectSubjectCount(tempCorrectSubjectCount);
                        //看看错误列表里面是否有
                        List<Integer> tempErrorQuestionIds = brushQuestionData.getmErrorQuestionIds();
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // and drops every matching entry.
                        for (final Iterator<Integer> i = tempErrorQuestionIds.iterator(); i.hasNext(); )
                        {
                            Integer errorQuestionId = i.next();
                            if (errorQuestionId == mQuestionId)
                            {
                                i.remove();
                            }
                        }
                    }
                    else
                    {
                        // Only a WRONG state undoes an earlier right. Any non-RIGHT state still
                        // puts the ID in the error list below.
                        if (AnswerState.WRONG == mQuestion.getUserAnswer().getAnswerState() && mQuestion.isHasRight())
                        {
                            brushQuestionData.setAddHasAnswerQuestionRight(brushQuestionData.getAddHasAnswerQuestionRight() - 1);
                            mQuestion.setHasRight(false);
                            mQuestion.save();
                        }

                        List<Integer> tempErrorQuestionIds = brushQuestionData.getmErrorQuestionIds();
                        // The contains check keeps each ID at most once in the error list.
                        if (!tempErrorQuestionIds.contains(mQuestionId))
                        {
                            tempErrorQuestionIds.add(mQuestionId);
                            brushQuestionData.setmErrorQuestionIds(tempErrorQuestionIds);
                        }
                    }
                    // All the changes above are written back in one save of the whole record.
                    SharedPrefManager.getInstance().saveBrushQuestionData(getActivity(), brushQuestionData);
                    mBtnCommit.setVisibility(View.GONE);//提交答案后隐藏提交按钮
                }
            }
        }.execute();
    }

    /**
     * At the top of a group question, the floating stem and the buttons are hidden. Once scrolled,
     * the buttons appear only while the group view is hidden, and the point guide is tried until
     * it reports shown, since mHasGuidePointDialog keeps the result. Non-group questions only
     * toggle the header divider.
     */
    @Override
    protected void childOnSrcoll()
    {
        if (mQuestion != null)
        {
            if (mQuestion.isGroup())
            {
                if (mListView.getFirstVisiblePosition() == 0)
                {
                    isShowGroupComplex(false);
                    showButton(false);
                }
                else
                {
                    if (mRlGroupView.getVisibility() != View.VISIBLE)
                    {
                        showButton(true);

                        if (!mQuestionParam.getShowPolicy().isShowExplanation() && !mHasGuidePointDialog)
                        {
                            mHasGuidePointDialog = GuideManager.isShowGroupPointGuideDialog(getActivity(), mQuestion.getBaseQuestionType());
                        }
                    }
                }
            }
            else
            {
                if (mListView.getFirstVisiblePosition() == 0)
                {
                    mHeaderLine.setVisibility(View.GONE);
                }
                else
                {
                    if (mRlGroupView.getVisibility() != View.VISIBLE)
                    {
                        mHeaderLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
