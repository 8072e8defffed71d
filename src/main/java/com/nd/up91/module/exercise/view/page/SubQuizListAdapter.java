/*
 * Renders each sub-question of one parent Question as a list row with its HTML body, type name,
 * option buttons and, depending on the presentation policy, a result line and an explanation.
 * getView recycles rows through a ViewHolder kept in the row tag, and populateView refills every
 * field on each bind. handleOptions clears the option buttons and then rebuilds them. The
 * sub-question's position in the parent's list is used to index both the user's and the correct
 * sub-answer lists, so those lists must line up with getSubQuestions(). Each option button carries
 * the sub-question as its tag and its 1-based option number as its id, for the checked-change
 * listener passed in.
 */
package com.nd.up91.module.exercise.view.page;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.up91.core.view.SimpleListAdapter;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.common.IPresentationPolicy;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.SubQuestion;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.view.widget.html.HtmlTextHelper;
import com.nd.up91.ui.helper.ThemeManager;

import java.util.List;

/**
 * <p/>
 * |标题栏       |//标题
 * |题型        |
 * |Body        |
 * |选项列表     |//根据客观，主观，单选，多选作不同的展示
 * <p/>
 */
public class SubQuizListAdapter extends SimpleListAdapter<SubQuestion> {

    /**
     * Parent question: its user and correct answers are looked up by sub-question index.
     */
    private Question mQuestion;
    /**
     * May be null. When it is null, or the answer can no longer be checked, the option buttons get
     * no listener.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedOptionListener;
    /**
     * Decides whether results are shown always or only after commit. In the always case the
     * options display the correct answer instead of the user's.
     */
    private IPresentationPolicy mPresentationPolicy;

    public SubQuizListAdapter(FragmentActivity context, IPresentationPolicy presentationPolicy, Question question,
                              CompoundButton.OnCheckedChangeListener listener) {
        super(context, question.getSubQuestions());
        mQuestion = question;
        mPresentationPolicy = presentationPolicy;
        mOnCheckedOptionListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets a holder stored in its tag, and a recycled row reuses that holder. Either
        // way populateView overwrites the body, explanation, options and type.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_sub_quiz, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.populateView(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private TextView mTvBody;
        private RadioGroup mRgOptions;
        private TextView mTvQuizType;
        private TextView mTvQuizResult;
        private TextView mTvQuizExplanation;
        private TextView mTvQuizExpTitle;

        public ViewHolder(View view) {
            mTvBody = (TextView) view.findViewById(R.id.tv_sub_quiz_body);
            mRgOptions = (RadioGroup) view.findViewById(R.id.rg_sub_quiz_opts);
            mTvQuizType = (TextView) view.findViewById(R.id.tv_sub_quiz_type);
            mTvQuizResult = (TextView) view.findViewById(R.id.tv_sub_quiz_result);
            mTvQuizExplanation = (TextView) view.findViewById(R.id.tv_sub_quiz_explanation);
            mTvQuizExpTitle = (TextView) view.findViewById(R.id.tv_sub_quiz_exp_title);
        }

        private void populateView(SubQuestion subQuestion) {
            // The explanation set here is what the visibility check in handleOptions reads. For
            // subjective sub-questions showResult may replace it with the correct answer followed
            // by the explanation.
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvBody, 0, subQuestion.getBody(), (FragmentActivity) mContext);
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvQuizExplanation, 0, subQuestion.getExplanation(), (FragmentActivity) mContext);
            handleOptions(mRgOptions, subQuestion);
            mTvQuizType.setText(subQuestion.getTypeName());
        }

        private void handleOptions(RadioGroup radioGroup, SubQuestion subQuestion) {
            // appendOption adds to the end of the group, so a recycled row's buttons from its
            // previous sub-question must be removed first.
            radioGroup.removeAllViews();
            radioGroup.clearCheck();
            // indexOf finds the sub-question by equals. At -1 no options are added and no
            // visibility is changed.
            int subIndex = mQuestion.getSubQuestions().indexOf(subQuestion);
            if (subIndex >= 0) {
                setupOptions(radioGroup, subQuestion, subIndex);
                // Example: policy not "always", "when commit" true, answer not committed gives
                // false, so showResult is skipped and the result, explanation and title are all
                // hidden.
                boolean isShowResult = mPresentationPolicy.isShowResultAlways()
                        || (mPresentationPolicy.isShowResultWhenCommit() && mQuestion.getUserAnswer().hasCommit());
                if (isShowResult) {
                    showResult(subQuestion, subIndex, mQuestion.getUserAnswer().hasCommit());
                }
                // the explanation is only shown together with the result
                int visibility = isShowResult ? View.VISIBLE : View.GONE;
                mTvQuizResult.setVisibility(visibility);
                // Even when results are shown, an empty explanation hides both the explanation and
                // its title.
                if (mTvQuizExplanation.getText().length() == 0) {
                    visibility = View.GONE;
                }
                mTvQuizExplanation.setVisibility(visibility);
                mTvQuizExpTitle.setVisibility(visibility);
            }
        }

        /**
         * In "show always" mode both the checked options and the clickability come from the
         * correct answer rather than the user's answer.
         */
        private void setupOptions(RadioGroup radioGroup, SubQuestion subQuestion, int subIndex) {
            boolean isSingleChoice = subQuestion.isSingleChoice();
            List<String> opts = subQuestion.getOptions();
            UserAnswer userAnswer = mQuestion.getUserAnswer();
            if (mPresentationPolicy.isShowResultAlways()) {
                userAnswer = mQuestion.getCorrectAnswer();
            }
            // subIndex must be a valid index into the answer's sub-answer list.
            UserAnswer.SubAnswer subAnswer = userAnswer.getSubAnswers().get(subIndex);
            List<Integer> checks = subAnswer.getChecks();
            boolean isClickable = userAnswer.canCheck();
            for (int i = 0; i < opts.size(); i++) {
                // Ids are 1-based to match the numbers in getChecks(). For example, i = 0 gets id
                // 1 and the label "A ".
                int id = i + 1;
                CompoundButton item = appendOption(radioGroup, subQuestion, optABC(i) + opts.get(i), id, isSingleChoice);
                // The button is freshly inflated with no listener yet, so pre-checking it here
                // does not report a change to mOnCheckedOptionListener.
                if (checks.contains(id)) {
                    item.setChecked(true);
                }
                if (mOnCheckedOptionListener == null || !isClickable) {
                    item.setOnCheckedChangeListener(null);
                } else {
                    item.setOnCheckedChangeListener(mOnCheckedOptionListener);
                }
                item.setEnabled(isClickable);
                item.setClickable(isClickable);
            }
        }

        /**
         * Inflating with the group as root attaches the new button and returns the group, so the
         * button is fetched back as the group's last child. The layout depends on single or
         * multiple choice.
         */
        private CompoundButton appendOption(RadioGroup radioGroup, SubQuestion subQuestion, String content,
                                            int id, boolean isSingleChoice) {
            mInflater.inflate(isSingleChoice ? R.layout.check_item_quiz_option_single :
                    R.layout.check_item_quiz_option_mult, radioGroup);
            CompoundButton item = (CompoundButton) radioGroup.getChildAt(radioGroup.getChildCount() - 1);
            item.setId(id);
            item.setTag(subQuestion);
            HtmlTextHelper.setHtmlTextAndImageLightBox(item, 0, content, (FragmentActivity) mContext);
            return item;
        }

        /**
         * Turns a 0-based index into a letter plus a space, e.g. 2 gives "C ".
         */
        private String optABC(int idx) {
            return String.valueOf((char) ('A' + idx)) + " ";
        }

        /**
         * Grading always compares the user's sub-answer with the correct one. The hasCommit flag
         * only controls whether the user's answer is printed for objective sub-questions.
         * Subjective sub-questions instead get a self-assessment sentence, and their explanation
         * is rewritten.
         */
        private void showResult(SubQuestion subQuestion, int index, boolean hasCommit) {
            UserAnswer.SubAnswer userAnswer = mQuestion.getUserAnswer().getSubAnswers().get(index);
            UserAnswer.SubAnswer correctAnswer = mQuestion.getCorrectAnswer().getSubAnswers().get(index);
            boolean isRight = userAnswer.isRight(subQuestion.getType(), correctAnswer.getAnswer());
            // A theme attribute resolves to the drawable shown left of the result text: the right
            // indicator when isRight, otherwise the wrong one.
            int redId = ThemeManager.getValueFromTheme(isRight ?
                    R.attr.drw_ic_right_indicator : R.attr.drw_ic_wrong_indicator).resourceId;
            mTvQuizResult.setCompoundDrawablesWithIntrinsicBounds(redId, 0, 0, 0);
            if (!subQuestion.isObjective()) {
                mTvQuizResult.setText(isRight ? "这题您会做，对下答案" : "这题您不会，看下答案");
                HtmlTextHelper.setHtmlTextAndImageLightBox(mTvQuizExplanation, 0, correctAnswer.getAnswer() + "\n" +
                        subQuestion.getExplanation(), (FragmentActivity) mContext);
            } else {
                StringBuilder builder = new StringBuilder();
                if (hasCommit) {
                    builder.append("您的答案：").append(userAnswer.getAnswer()).append('\n');
                }
                builder.append("正确答案：").append(correctAnswer.getAnswer());
                mTvQuizResult.setText(builder.toString());
            }
        }
    }
}
