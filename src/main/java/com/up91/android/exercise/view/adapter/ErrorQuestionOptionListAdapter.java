/*
 * Lists the options of one sub-question and gives each row a label and a background that shows
 * either the user's current selection or, once explanations are on, which options were right or
 * wrong. The constructor fills the sub-question's per-option selection flags from the user's
 * checked indices. getView then reads those flags, or in explanation mode reads per-option answer
 * states that setOptionResult computes on first use. Both the flags and the states are stored
 * through the SubQuestion's setters rather than in the adapter.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.util.html.HtmlTextHelper;

import java.util.ArrayList;
import java.util.List;

public class ErrorQuestionOptionListAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and as the context for HTML option rendering.
     */
    private FragmentActivity mActivity;
    private SubQuestion mSubQuestion;
    /**
     * May be null; initOptionSelect then treats the user as having checked nothing.
     */
    private UserAnswer.SubUserAnswer mSubUserAnswer;
    /**
     * Only its isShowExplanation flag is read, and that flag picks the drawing mode in getView.
     */
    private UserAnswer mUserAnswer;

    public ErrorQuestionOptionListAdapter(FragmentActivity activity, SubQuestion subQuestion,
                                          UserAnswer.SubUserAnswer subUserAnswer, UserAnswer userAnswer) {
        mActivity = activity;
        mSubQuestion = subQuestion;
        mSubUserAnswer = subUserAnswer;
        mUserAnswer = userAnswer;
        // Must run before any getView, because selection mode indexes getOptionSelects() by row
        // position.
        initOptionSelect(mSubUserAnswer);
    }

    @Override
    public int getCount() {
        // One row per option, so option flags and results are sized to match for choice questions.
        return mSubQuestion.getOptions().size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are drawn straight from mSubQuestion, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard holder pattern: a fresh row stores its two TextViews in its tag, and a recycled
        // row reads them back instead of looking them up again.
        OptionViewHolder holder = null;
        if (convertView == null) {
            holder = new OptionViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_item_sub_question_option, null);
            holder.mTvOptionIndex = (TextView) convertView.findViewById(R.id.tv_option_index);
            holder.mTvOptionContent = (TextView) convertView.findViewById(R.id.tv_option_content);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }

        // Stays 0 when the type matches no branch, and setBackgroundResource(0) then clears the
        // background.
        int optionIndexBg = 0;
        // Selection mode: the flag at this position picks the "select" drawable, and a missing
        // list or a false flag picks "normal".
        if (!mUserAnswer.isShowExplanation()) {
            if (mSubQuestion.getType() == QuestionType.SINGLE_CHOICE) {
                if (mSubQuestion.getOptionSelects() == null) {
                    optionIndexBg = R.drawable.option_single_normal;
                } else if (mSubQuestion.getOptionSelects().get(position)) {
                    optionIndexBg = R.drawable.option_single_select;
                } else {
                    optionIndexBg = R.drawable.option_single_normal;
                }
            } else if (QuestionType.isMultiChoice(mSubQuestion.getType())) {
                if (mSubQuestion.getOptionSelects() == null) {
                    optionIndexBg = R.drawable.option_multi_normal_bg;
                } else if (mSubQuestion.getOptionSelects().get(position)) {
                    optionIndexBg = R.drawable.option_multi_select_bg;
                } else {
                    optionIndexBg = R.drawable.option_multi_normal_bg;
                }
            } else if (mSubQuestion.getType() == QuestionType.TRUE_OR_FALSE) {
                if (mSubQuestion.getOptionSelects() == null) {
                    optionIndexBg = R.drawable.option_judge_normal_bg;
                } else if (mSubQuestion.getOptionSelects().get(position)) {
                    optionIndexBg = R.drawable.option_judge_select_bg;
                } else {
                    optionIndexBg = R.drawable.option_judge_normal_bg;
                }
            }
        } else {
            // Results are built once, when the first row is drawn in explanation mode, and every
            // later row reuses them.
            if (mSubQuestion.getOptionResult() == null) {
                setOptionResult(mSubQuestion, mSubUserAnswer);
            }

            // NONE means the option was neither correct nor picked, so it falls to the "normal"
            // drawable.
            AnswerState answerState = mSubQuestion.getOptionResult().get(position);
            if (mSubQuestion.getType() == QuestionType.SINGLE_CHOICE) {
                if (answerState == AnswerState.RIGHT) {
                    optionIndexBg = R.drawable.option_single_right;
                } else if (answerState == AnswerState.WRONG) {
                    optionIndexBg = R.drawable.option_single_wrong;
                } else {
                    optionIndexBg = R.drawable.option_single_normal;
                }
            } else if (QuestionType.isMultiChoice(mSubQuestion.getType())) {
                if (answerState == AnswerState.RIGHT) {
                    optionIndexBg = R.drawable.option_multi_right_bg;
                } else if (answerState == AnswerState.WRONG) {
                    optionIndexBg = R.drawable.option_multi_wrong_bg;
                } else {
                    optionIndexBg = R.drawable.option_multi_normal_bg;
                }
            } else if (mSubQuestion.getType() == QuestionType.TRUE_OR_FALSE) {
                if (answerState == AnswerState.RIGHT) {
                    optionIndexBg = R.drawable.option_judge_right_bg;
                } else if (answerState == AnswerState.WRONG) {
                    optionIndexBg = R.drawable.option_judge_wrong_bg;
                } else {
                    optionIndexBg = R.drawable.option_judge_normal_bg;
                }
            }
        }

        holder.mTvOptionIndex.setBackgroundResource(optionIndexBg);
        // Choice rows get a letter and HTML content. True/false rows keep their index text and
        // show the fixed label for position 0 or 1 only.
        if (QuestionType.isChoice(mSubQuestion.getType())) {
            holder.mTvOptionIndex.setText(optABC(position));
            HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvOptionContent, 0, mSubQuestion.getOptions().get(position), mActivity, false);
        } else if (mSubQuestion.getType() == QuestionType.TRUE_OR_FALSE && position <= 1) {
            holder.mTvOptionContent.setText(QuestionType.TRUE_OR_FALSE_OPTIONS.get(position));
        }
        return convertView;
    }


    /**
     * Maps a zero-based index to a capital letter by offsetting from 'A', e.g. 0 gives "A" and 2
     * gives "C".
     */
    private String optABC(int idx) {
        char opt = 'A';
        return String.valueOf((char) (opt + idx));
    }

    /**
     * Runs only when the sub-question has no flags yet, so a selection already stored on it is
     * kept. Flag i is true when the user's checks contain i, e.g. checks [0, 2] over four options
     * give [true, false, true, false].
     */
    private void initOptionSelect(UserAnswer.SubUserAnswer subUserAnswer) {
        List<Integer> checks = new ArrayList<>();
        if (subUserAnswer != null) {
            checks = subUserAnswer.getChecks();
        }
        if (mSubQuestion.getOptionSelects() == null) {
            int size = 0;
            // A type that matches none of these branches leaves size 0 and stores an empty list.
            if (!QuestionType.isObjective(mSubQuestion.getType())) {
                // 非客观题默认有两个错题框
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
     * Every option starts as NONE. Correct options are marked RIGHT first. Then user picks that
     * are not RIGHT become WRONG, so a correct pick stays RIGHT. Type 30 and non-objective types
     * use 2 slots and choice types use one slot per option.
     */
    private void setOptionResult(SubQuestion subQuestion, UserAnswer.SubUserAnswer subUserAnswer) {
        int questionType = subQuestion.getType();
        String correctAnswer = subQuestion.getAnswer();
        String userAnswer = subUserAnswer.getAnswer();

        // Two slots for true/false and non-objective types, one per option for choice types,
        // otherwise zero.
        int size = 0;
        if (questionType == QuestionType.TRUE_OR_FALSE || !QuestionType.isObjective(questionType)) {
            size = 2;
        } else if (QuestionType.isChoice(subQuestion.getType())) {
            size = subQuestion.getOptions().size();
        }
        // A new list replaces any earlier results, and every slot starts as NONE.
        subQuestion.setOptionResult(new ArrayList<AnswerState>());
        for (int i = 0; i < size; i++) {
            subQuestion.getOptionResult().add(AnswerState.NONE);
        }
        // Non-objective questions use slot 0 as the correct box and read the user's answer as a
        // 1-based box number.
        if (!QuestionType.isObjective(mSubQuestion.getType())) {
            // index为0设为正确框状态
            subQuestion.getOptionResult().set(0, AnswerState.RIGHT);

            // 设置错误框
            int userAnswerIndex = 0;
            try {
                // "2" gives index 1, which becomes WRONG. "1" gives index 0, which is already
                // RIGHT and stays so. Text that is not a number leaves index 0, so nothing is
                // marked wrong.
                userAnswerIndex = Integer.valueOf(userAnswer) - 1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (subQuestion.getOptionResult().get(userAnswerIndex) != AnswerState.RIGHT) {
                subQuestion.getOptionResult().set(userAnswerIndex, AnswerState.WRONG);
            }
            return;
        }

        // 设置选项正确答案
        if (questionType == QuestionType.TRUE_OR_FALSE) {
            // A negative index means the answer text was found in neither judge list, so no slot
            // is marked.
            int correctAnswerIndex = getJudgeIndex(correctAnswer);
            if (correctAnswerIndex >= 0) {
                subQuestion.getOptionResult().set(getJudgeIndex(correctAnswer), AnswerState.RIGHT);
            }
            int userAnswerIndex = getJudgeIndex(userAnswer);
            if (userAnswerIndex >= 0 && subQuestion.getOptionResult().get(userAnswerIndex) != AnswerState.RIGHT) {
                subQuestion.getOptionResult().set(userAnswerIndex, AnswerState.WRONG);
            }
        } else if (QuestionType.isChoice(subQuestion.getType())) {
            // 设置正确的选项
            for (int i = 0; i < correctAnswer.length(); i++) {
                char chr = correctAnswer.charAt(i);
                int subId = chr - 'A';
                subQuestion.getOptionResult().set(subId, AnswerState.RIGHT);
            }

            // 设置错误的选项
            for (int i = 0; i < userAnswer.length(); i++) {
                char chr = userAnswer.charAt(i);
                int subId = chr - 'A';
                if (subQuestion.getOptionResult().get(subId) != AnswerState.RIGHT) {
                    subQuestion.getOptionResult().set(subId, AnswerState.WRONG);
                }
            }
        }
    }

    /**
     * Looks in judgeAnswerList first and falls back to oldJudgeAnswerList, so answers written in
     * either form map to slot 0 or 1. It returns -1 when neither list holds the text.
     */
    private int getJudgeIndex(String answer) {
        int index = QuestionType.judgeAnswerList.indexOf(answer);
        if (index < 0) {
            index = QuestionType.oldJudgeAnswerList.indexOf(answer);
        }
        return index;
    }

    public static class OptionViewHolder {
        private TextView mTvOptionIndex;
        private TextView mTvOptionContent;
    }
}
