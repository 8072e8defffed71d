/*
 * Shared base for the option adapters of one sub-question. It exposes one row per option, builds
 * per-option selection flags from the user's saved checks, and computes per-option RIGHT, WRONG or
 * NONE states for review. The constructor fills the selection flags, and subclasses call
 * setOptionResult when explanations are shown. Both lists are stored on the SubQuestion itself;
 * initOptionSelect fills the flags only when they are absent, so an existing list is kept.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;

import java.util.ArrayList;
import java.util.List;

public abstract class QuestionOptionBaseListAdapter extends BaseAdapter {
    /**
     * Holds one option row's index badge, content text and right-answer mark. The fields are
     * package-private so the subclass in this package can set them.
     */
    public static class OptionViewHolder {
        TextView mTvOptionIndex;
        TextView mTvOptionContent;
        ImageView mIvExerciseRightAnswer;
    }

    protected FragmentActivity mActivity;
    protected SubQuestion mSubQuestion;
    protected UserAnswer mUserAnswer;
    protected UserAnswer.SubUserAnswer mSubUserAnswer;

    public QuestionOptionBaseListAdapter(FragmentActivity activity, SubQuestion subQuestion, UserAnswer.SubUserAnswer subUserAnswer, UserAnswer userAnswer) {
        mActivity = activity;
        mSubQuestion = subQuestion;
        mSubUserAnswer = subUserAnswer;
        mUserAnswer = userAnswer;

        initOptionSelect(mSubUserAnswer);
    }

    @Override
    public int getCount() {
        return mSubQuestion.getOptions().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取ABCD
     */
    protected String optABC(int idx) {
        char opt = 'A';
        return String.valueOf((char) (opt + idx));
    }

    /**
     * 初始化选项是否被选择
     */
    public void initOptionSelect(UserAnswer.SubUserAnswer subUserAnswer) {
        List<Integer> checks = new ArrayList<Integer>();
        if (subUserAnswer != null) {
            checks = subUserAnswer.getChecks();
        }

        if (mSubQuestion.getOptionSelects() == null) {
            int size = 0;
            if (!QuestionType.isObjective(mSubQuestion.getType())) {
                size = 2;
            } else if (QuestionType.isChoice(mSubQuestion.getType())) {
                size = mSubQuestion.getOptions().size();
            } else if (mSubQuestion.getType() == QuestionType.TRUE_OR_FALSE) {
                size = 2;
            }

            ArrayList<Boolean> optionSelects = new ArrayList<Boolean>();
            for (int i = 0; i < size; i++) {
                optionSelects.add(checks.contains(i));
            }

            mSubQuestion.setOptionSelects(optionSelects);
        }
    }

    /**
     * Rebuilds the result list from scratch with every slot set to NONE, then marks the correct
     * slots RIGHT and any chosen slot that is not RIGHT as WRONG. A null sub-answer is treated as
     * an empty answer.
     */
    protected void setOptionResult(SubQuestion subQuestion, UserAnswer.SubUserAnswer subUserAnswer) {
        int questionType = subQuestion.getType();
        String correctAnswer = subQuestion.getAnswer();
        String userAnswer = subUserAnswer != null ? subUserAnswer.getAnswer() : "";

        int size = 0;
        // Type 30 and non-objective types always get two slots; other non-choice types get none.
        if (questionType == QuestionType.TRUE_OR_FALSE || !QuestionType.isObjective(questionType)) {
            size = 2;
        } else if (QuestionType.isChoice(subQuestion.getType())) {
            size = subQuestion.getOptions().size();
        }

        //生成结果
        subQuestion.setOptionResult(new ArrayList<AnswerState>());
        for (int i = 0; i < size; i++) {
            subQuestion.getOptionResult().add(AnswerState.NONE);
        }

        //填空
        if (!QuestionType.isObjective(mSubQuestion.getType())) {
            subQuestion.getOptionResult().set(0, AnswerState.RIGHT);
            int userAnswerIndex = 0;
            // Non-objective answers are read as 1-based numbers, so "2" marks slot 1. A
            // non-numeric answer leaves the index at 0, which is already RIGHT and so stays
            // unchanged.
            try {
                userAnswerIndex = Integer.valueOf(userAnswer) - 1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (subQuestion.getOptionResult().get(userAnswerIndex) != AnswerState.RIGHT) {
                subQuestion.getOptionResult().set(userAnswerIndex, AnswerState.WRONG);
            }
        } else if (questionType == QuestionType.TRUE_OR_FALSE) { //判断题
            int correctAnswerIndex = getJudgeIndex(correctAnswer);
            if (correctAnswerIndex >= 0) {
                subQuestion.getOptionResult().set(getJudgeIndex(correctAnswer), AnswerState.RIGHT);
            }
            int userAnswerIndex = getJudgeIndex(userAnswer);
            if (userAnswerIndex >= 0) {
                if (subQuestion.getOptionResult().get(userAnswerIndex) != AnswerState.RIGHT) {
                    subQuestion.getOptionResult().set(userAnswerIndex, AnswerState.WRONG);
                }
            }
        } else if (QuestionType.isChoice(subQuestion.getType())) { //单选多选
            int i, subId;
            // Each letter becomes an index by subtracting 'A' (65). For example, correct "AC" with
            // user "AB" over four options gives RIGHT, WRONG, RIGHT, NONE.
            for (i = 0; i < correctAnswer.length(); i++) {
                char chr = correctAnswer.charAt(i);
                subId = chr - 65;
                subQuestion.getOptionResult().set(subId, AnswerState.RIGHT);
            }

            for (i = 0; i < userAnswer.length(); i++) {
                char chr = userAnswer.charAt(i);
                subId = chr - 65;
                if (subQuestion.getOptionResult().get(subId) != AnswerState.RIGHT) {
                    subQuestion.getOptionResult().set(subId, AnswerState.WRONG);
                }
            }
        }
    }

    /**
     * Returns the answer's index in judgeAnswerList, or else its index in oldJudgeAnswerList, or
     * -1 when neither list contains it.
     */
    protected int getJudgeIndex(String answer) {
        int index = QuestionType.judgeAnswerList.indexOf(answer);
        if (index < 0) {
            index = QuestionType.oldJudgeAnswerList.indexOf(answer);
        }
        return index;
    }
}
