/*
 * Renders each option row of one sub-question. While explanations are hidden, the index badge
 * reflects the stored selection flag, styled for single-choice, multi-choice, or true-or-false and
 * brief types. In review mode it computes the option results on first use and also shows a
 * right-answer mark on every option whose result is RIGHT. Choice options get HTML content, while
 * true-or-false and brief rows get fixed labels.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.util.html.HtmlTextHelper;

public class QuestionOptionListAdapter extends QuestionOptionBaseListAdapter {
	public QuestionOptionListAdapter(FragmentActivity activity, SubQuestion subQuestion,
			UserAnswer.SubUserAnswer subUserAnswer, UserAnswer userAnswer) {
		super(activity, subQuestion, subUserAnswer, userAnswer);
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		OptionViewHolder holder = null;
		if (convertView == null) {
			holder = new OptionViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_item_sub_question_option,
					null);
			holder.mTvOptionIndex = (TextView) convertView
					.findViewById(R.id.tv_option_index);
			holder.mTvOptionContent = (TextView) convertView
					.findViewById(R.id.tv_option_content);
			holder.mIvExerciseRightAnswer = (ImageView)convertView.findViewById(R.id.iv_exercise_right_answer);
			convertView.setTag(holder);
		} else{
			holder = (OptionViewHolder) convertView.getTag();
		}

		int optionIndexBg = 0;

		// In answering mode a missing selection list falls back to the unselected badge.
		if (!mUserAnswer.isShowExplanation()) {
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
			} else if (mSubQuestion.getType() == QuestionType.TRUE_OR_FALSE
                    || mSubQuestion.getType() == QuestionType.BRIEF) {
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
			// Results are computed on the first review render and cached on the sub-question, so
			// later renders reuse them.
			if (mSubQuestion.getOptionResult() == null) {
                setOptionResult(mSubQuestion, mSubUserAnswer);
			}

			AnswerState answerState = mSubQuestion.getOptionResult().get(position);

			if (mSubQuestion.getType() == QuestionType.SINGLE_CHOICE) {

				// Review mode reads the selection list without a null check and relies on the
				// constructor's initOptionSelect having set it.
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
			} else if (mSubQuestion.getType() == QuestionType.TRUE_OR_FALSE
				|| mSubQuestion.getType() == QuestionType.BRIEF) {

				if (mSubQuestion.getOptionSelects().get(position)) {
					optionIndexBg = R.drawable.option_judge_select_bg;
				} else {
					optionIndexBg = R.drawable.option_judge_normal_bg;
				}
			}

			if(answerState == AnswerState.RIGHT){
				holder.mIvExerciseRightAnswer.setVisibility(View.VISIBLE);
			}else{
				holder.mIvExerciseRightAnswer.setVisibility(View.GONE);
			}

		}

		// optionIndexBg stays 0 for types outside the handled branches, and
		// setBackgroundResource(0) removes the background.
		holder.mTvOptionIndex.setBackgroundResource(optionIndexBg);

		// Choice rows other than true-or-false get a letter index and HTML content. True-or-false
		// and brief rows get fixed labels for their first two positions only.
		if (QuestionType.isChoice(mSubQuestion.getType())
				&& mSubQuestion.getType() != QuestionType.TRUE_OR_FALSE) {
			holder.mTvOptionIndex.setText(optABC(position));
			HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvOptionContent,
					0, mSubQuestion.getOptions()
							.get(position), mActivity, false);
		} else if (mSubQuestion.getType() == QuestionType.TRUE_OR_FALSE && position <= 1) {
			holder.mTvOptionContent
					.setText(QuestionType.TRUE_OR_FALSE_OPTIONS.get(position));
		} else if (mSubQuestion.getType() == QuestionType.BRIEF && position <= 1) {
            //客观题显示
            holder.mTvOptionContent
                    .setText(QuestionType.OBJECTIVE_OPTIONS.get(position));
        }
		
		return convertView;
	}

}
