/*
 * Renders the options of one sub-question as list rows. Each option's index badge is drawn as
 * selected or not, and when the show policy asks for results, correct options get a mark. The
 * constructor seeds the sub-question's selection flags from the user's checked option indices.
 * getView then reads those flags and, in result mode, lazily builds a per-option answer state list
 * that is also stored on the sub-question. Because both lists live on the SubQuestion, they
 * outlive this adapter and are reused by later adapters and later getView calls.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.util.html.HtmlTextHelper;
import com.up91.android.exercise.view.exercise.IShowPolicy;

import java.util.ArrayList;
import java.util.List;

public class SubQuestionOptionListAdapter extends BaseAdapter {

    private FragmentActivity mActivity;
    private SubQuestion mSubQuestion;
    /**
     * initOptionSelect treats null here as no checked options, while the result branch of getView
     * and setOptionResult read its answer directly.
     */
    private UserAnswer.SubUserAnswer mSubUserAnswer;
    /**
     * Its isShowOptionResult answer chooses between the answering rendering and the result
     * rendering in getView.
     */
    private IShowPolicy mPolicy;

    public SubQuestionOptionListAdapter(FragmentActivity activity, SubQuestion subQuestion, UserAnswer.SubUserAnswer subUserAnswer,
                                        IShowPolicy policy) {
        super();
        mActivity = activity;
        mSubQuestion = subQuestion;
        mSubUserAnswer = subUserAnswer;
        mPolicy = policy;
        // This runs after mSubQuestion is assigned because it reads, and may set, that
        // sub-question's selection flags.
        initOptionSelect(mSubUserAnswer);
    }

    @Override
    public int getCount() {
        // getView indexes the selection and result lists by this position, so those lists need an
        // entry for every option counted here.
        return mSubQuestion.getOptions().size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read their data straight from mSubQuestion, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder = null;
        // A freshly inflated row caches its child views in a holder tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new OptionViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_item_sub_question_option, null);
            holder.mTvOptionIndex = (TextView) convertView.findViewById(R.id.tv_option_index);
            holder.mTvOptionContent = (TextView) convertView.findViewById(R.id.tv_option_content);
            holder.mIvExerciseRightAnswer = (ImageView) convertView.findViewById(R.id.iv_exercise_right_answer);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }

        // The value stays 0 when the type matches none of the branches below, and
        // setBackgroundResource(0) then clears the badge background.
        int optionIndexBg = 0;
        // In answering mode, the badge shows the stored selection flag, or the normal state when
        // no flag list exists yet.
        if (!mPolicy.isShowOptionResult()) {
            if (mSubQuestion.getType() == QuestionType.SINGLE_CHOICE) {
                if (mSubQuestion.getOptionSelects() == null) {
                    optionIndexBg = R.drawable.option_single_normal;
                } else {
                    if (mSubQuestion.getOptionSelects().get(position)) {
                        optionIndexBg = R.drawable.option_single_select;
                    } else {
                        optionIndexBg = R.drawable.option_single_normal;
                    }
                }
            } else if (QuestionType.isMultiChoice(mSubQuestion.getType())) {
                if (mSubQuestion.getOptionSelects() == null) {
                    optionIndexBg = R.drawable.option_multi_normal_bg;
                } else {
                    if (mSubQuestion.getOptionSelects().get(position)) {
                        optionIndexBg = R.drawable.option_multi_select_bg;
                    } else {
                        optionIndexBg = R.drawable.option_multi_normal_bg;
                    }
                }
            } else if (mSubQuestion.getType() == QuestionType.TRUE_OR_FALSE || mSubQuestion.getType() == QuestionType.BRIEF) {
                if (mSubQuestion.getOptionSelects() == null) {
                    optionIndexBg = R.drawable.option_judge_normal_bg;
                } else {
                    if (mSubQuestion.getOptionSelects().get(position)) {
                        optionIndexBg = R.drawable.option_judge_select_bg;
                    } else {
                        optionIndexBg = R.drawable.option_judge_normal_bg;
                    }
                }
            }
        } else {
            // In result mode, answer states are computed once and kept on the sub-question, so
            // later rows reuse them.
            if (mSubQuestion.getOptionResult() == null) {
                setOptionResult(mSubQuestion, mSubUserAnswer);
            }
            AnswerState answerState = mSubQuestion.getOptionResult().get(position);
            List<Boolean> optionSelects = mSubQuestion.getOptionSelects();
            String userAnswerStr = mSubUserAnswer.getAnswer();
            // The user's saved answer string is merged into the flags so the badge shows what was
            // answered. Flags are only ever set to true here, never cleared.
            if (optionSelects != null && optionSelects.size() > 0) {
                if (!TextUtils.isEmpty(userAnswerStr)) {
                    if (mSubQuestion.getType() == QuestionType.TRUE_OR_FALSE) {
                        int indexPosition = getJudgeIndex(userAnswerStr);
                        if (indexPosition >= 0 && indexPosition <= optionSelects.size() - 1) {
                            // Removing and then adding at the same index replaces the flag in
                            // place, leaving the list size unchanged.
                            optionSelects.remove(indexPosition);
                            optionSelects.add(indexPosition, true);
                        }
                    } else if (mSubQuestion.getType() == QuestionType.BRIEF) {
                        int indexPosition = judgeBriefIndex(userAnswerStr);
                        if (indexPosition >= 0 && indexPosition <= optionSelects.size() - 1) {
                            optionSelects.remove(indexPosition);
                            optionSelects.add(indexPosition, true);
                        }
                    } else {
                        // Each letter of a choice answer sets one flag. For example, answer "AC"
                        // with four options marks positions 0 and 2, and letters that map outside
                        // the list are skipped.
                        int length = userAnswerStr.length();
                        for (int i = 0; i < length; i++) {
                            char deal = userAnswerStr.charAt(i);
                            int indexPosition = optABCToPosition(deal);
                            if (indexPosition >= 0 && indexPosition <= optionSelects.size() - 1) {
                                optionSelects.remove(indexPosition);
                                optionSelects.add(indexPosition, true);
                            }
                        }
                    }
                }
                // This is the same badge choice as in answering mode, now using the merged flags.
                if (mSubQuestion.getType() == QuestionType.SINGLE_CHOICE) {
                    if (mSubQuestion.getOptionSelects().get(position)) {
                        optionIndexBg = R.drawable.option_single_select;
                    } else {
                        optionIndexBg = R.drawable.option_single_normal;
                    }
                } else if (QuestionType.isMultiChoice(mSubQuestion.getType())) {
                    if (mSubQuestion.getOptionSelects().get(position)) {
                        optionIndexBg = R.drawable.option_multi_select_bg;
                    } else {
                        optionIndexBg = R.drawable.option_multi_normal_bg;
                    }
                } else if (mSubQuestion.getType() == QuestionType.TRUE_OR_FALSE || mSubQuestion.getType() == QuestionType.BRIEF) {
                    if (mSubQuestion.getOptionSelects().get(position)) {
                        optionIndexBg = R.drawable.option_judge_select_bg;
                    } else {
                        optionIndexBg = R.drawable.option_judge_normal_bg;
                    }
                }
                if (answerState == AnswerState.RIGHT) {
                    holder.mIvExerciseRightAnswer.setVisibility(View.VISIBLE);
                } else {
                    holder.mIvExerciseRightAnswer.setVisibility(View.GONE);
                }
            }
            // This is applied whether or not the flag list is empty, so every row's mark follows
            // its answer state.
            if (answerState == AnswerState.RIGHT) {
                holder.mIvExerciseRightAnswer.setVisibility(View.VISIBLE);
            } else {
                holder.mIvExerciseRightAnswer.setVisibility(View.GONE);
            }
        }
        holder.mTvOptionIndex.setBackgroundResource(optionIndexBg);
        // Choice rows get a letter badge and HTML content. True-or-false and brief rows take fixed
        // texts for positions 0 and 1 only, and no index text is set for them.
        if (QuestionType.isChoice(mSubQuestion.getType())) {
            holder.mTvOptionIndex.setText(optABC(position));
            HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvOptionContent, 0, mSubQuestion.getOptions().get(position),
                    mActivity, false);
        } else if (mSubQuestion.getType() == QuestionType.TRUE_OR_FALSE && position <= 1) {
            holder.mTvOptionContent.setText(QuestionType.TRUE_OR_FALSE_OPTIONS.get(position));
        } else if (mSubQuestion.getType() == QuestionType.BRIEF && position <= 1) {
            holder.mTvOptionContent.setText(QuestionType.OBJECTIVE_OPTIONS.get(position));
        }
        return convertView;
    }

    /**
     * 把数字(0,1,2,3.4)转换成"ABC"
     */
    private String optABC(int idx) {
        // The letter is the index offset from 'A': 2 gives 'C'.
        final char opt = 'A';
        return String.valueOf((char) (opt + idx));
    }

    /**
     * 初始化每题的选择状态
     */
    private void initOptionSelect(UserAnswer.SubUserAnswer subUserAnswer) {
        // The list starts empty so that a null sub-answer yields all-false flags.
        List<Integer> checks = new ArrayList<Integer>();
        if (subUserAnswer != null) {
            checks = subUserAnswer.getChecks();
        }
        // Flags are built only when none exist, so selections already stored on a shared
        // sub-question survive a new adapter.
        if (mSubQuestion.getOptionSelects() == null) {
            int size = 0;
            // Non-objective and true-or-false types get two flags, choices get one per option, and
            // any other objective type gets none. For example, checks [1] on a four-option choice
            // give false, true, false, false.
            if (!QuestionType.isObjective(mSubQuestion.getType())) {
                size = 2;
            } else if (QuestionType.isChoice(mSubQuestion.getType())) {
                size = mSubQuestion.getOptions().size();
            } else if (mSubQuestion.getType() == QuestionType.TRUE_OR_FALSE) {
                size = 2;
            }
            List<Boolean> optionSelects = new ArrayList<Boolean>();
            for (int i = 0; i < size; i++) {
                optionSelects.add(checks.contains(i));
            }
            mSubQuestion.setOptionSelects(optionSelects);
        }
    }

    /**
     * 设置选项结果
     */
    private void setOptionResult(SubQuestion subQuestion, UserAnswer.SubUserAnswer subUserAnswer) {
        // Every entry starts as NONE. Correct options become RIGHT, and options the user picked
        // that are not correct become WRONG. The list has 2 entries for type 30 and non-objective
        // types, the option count for choices, and none otherwise.
        int questionType = subQuestion.getType();
        String correctAnswer = subQuestion.getAnswer();
        String userAnswer = subUserAnswer.getAnswer();

        int size = 0;
        // True-or-false and non-objective questions always get two result slots, and choices get
        // one per option.
        if (questionType == QuestionType.TRUE_OR_FALSE || !QuestionType.isObjective(questionType)) {
            size = 2;
        } else if (QuestionType.isChoice(subQuestion.getType())) {
            size = subQuestion.getOptions().size();
        }
        subQuestion.setOptionResult(new ArrayList<AnswerState>());
        for (int i = 0; i < size; i++) {
            subQuestion.getOptionResult().add(AnswerState.NONE);
        }

        // For non-objective questions, slot 0 is always the right one, and the user's answer slot,
        // if found and not 0, becomes WRONG. For example, a user answer at index 1 gives RIGHT,
        // WRONG.
        if (!QuestionType.isObjective(mSubQuestion.getType())) {
            subQuestion.getOptionResult().set(0, AnswerState.RIGHT);
            int userAnswerIndex = 0;
            try {
                // This returns -1 when the answer is not in the brief list, and the check below
                // skips that case as well as an empty answer.
                userAnswerIndex = judgeBriefIndex(userAnswer);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(userAnswer) &&
                    userAnswerIndex >= 0 &&
                    userAnswerIndex < subQuestion.getOptionResult().size()
                    && subQuestion.getOptionResult().get(userAnswerIndex) != AnswerState.RIGHT) {
                subQuestion.getOptionResult().set(userAnswerIndex, AnswerState.WRONG);
            }
        } else if (questionType == QuestionType.TRUE_OR_FALSE) { // 设置对错答案结果的状态
            // An answer found in neither judge list gives -1 and leaves both slots NONE.
            int correctAnswerIndex = getJudgeIndex(correctAnswer);
            if (correctAnswerIndex >= 0) {
                subQuestion.getOptionResult().set(getJudgeIndex(correctAnswer), AnswerState.RIGHT);
            }
            int userAnswerIndex = getJudgeIndex(userAnswer);
            // The user's pick is marked WRONG only when it differs from the correct slot.
            if (userAnswerIndex >= 0 && subQuestion.getOptionResult().get(userAnswerIndex) != AnswerState.RIGHT) {
                subQuestion.getOptionResult().set(userAnswerIndex, AnswerState.WRONG);
            }
        } else if (QuestionType.isChoice(subQuestion.getType())) { // 设置选择、多选题答案结果的状态
            // Every letter of the correct answer becomes RIGHT, then any user letter not already
            // RIGHT becomes WRONG. For example, correct "BD" and user "AB" on four options give
            // WRONG, RIGHT, NONE, RIGHT.
            for (int i = 0; i < correctAnswer.length(); i++) {
                char deal = correctAnswer.charAt(i);
                int subId = optABCToPosition(deal);
                subQuestion.getOptionResult().set(subId, AnswerState.RIGHT);
            }
            // A null user answer skips this loop, leaving only the right answers marked.
            for (int i = 0; userAnswer != null && i < userAnswer.length(); i++) {
                char deal = userAnswer.charAt(i);
                int subId = optABCToPosition(deal);
                if (subQuestion.getOptionResult().get(subId) != AnswerState.RIGHT) {
                    subQuestion.getOptionResult().set(subId, AnswerState.WRONG);
                }
            }
        }
    }

    /**
     * The current judge answer list is searched first, then the older one, and the result is -1
     * when the text is in neither.
     */
    private int getJudgeIndex(String answer) {
        int index = QuestionType.judgeAnswerList.indexOf(answer);
        if (index < 0) {
            index = QuestionType.oldJudgeAnswerList.indexOf(answer);
        }
        return index;
    }

    private int judgeBriefIndex(String answer) {
        return QuestionType.judgeBriefAnswerList.indexOf(answer);
    }

    /**
     * A,B,C,D转成选项的位置(0,1,2,3)
     */
    private int optABCToPosition(char optABC) {
        // 65 is the code point of 'A', so 'A' maps to 0 and 'D' to 3, while lowercase letters map
        // to 32 and above.
        return (int) (optABC) - 65;
    }

    /**
     * An instance is held in each row view's tag, and the right-answer image is toggled per row in
     * result mode.
     */
    public static class OptionViewHolder {
        private TextView mTvOptionIndex;
        private TextView mTvOptionContent;
        ImageView mIvExerciseRightAnswer;
    }

}
