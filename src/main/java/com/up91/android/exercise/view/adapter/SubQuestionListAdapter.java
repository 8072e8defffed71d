/*
 * Lists the sub-questions of one Question in a ListView; each row has an optional type and body,
 * an inner option list and an explanation block. The constructor loads the stored user answer from
 * DatabaseManager into the question, then builds one option adapter per sub-question. As a result,
 * the sub-question list, the sub-answer list and mOptionAdapterList are read with the same index.
 * The question's show policy decides whether rows are answerable, with option clicks going to the
 * supplied listener, or read-only with answers and explanations shown. updateOptionSelectStatus
 * refreshes a single option list after the user picks an option.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up91.android.exercise.R;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.AnswerResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.util.html.HtmlTextHelper;
import com.up91.android.exercise.view.common.TextFontUtils;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 习题Item的Adapter
 *
 */
public class SubQuestionListAdapter extends BaseAdapter {

    private FragmentActivity mActivity;
    private Question mQuestion = null;
    private AdapterView.OnItemClickListener mListener = null;
    /**
     * One option adapter per sub-question, at the same index as getSubQuestions().
     */
    private List<SubQuestionOptionListAdapter> mOptionAdapterList = null;// 小题选项Adapter
    private QuestionParam mQuestionParam = null;

    public SubQuestionListAdapter(FragmentActivity activity, QuestionParam questionParam, Question question, AdapterView.OnItemClickListener listener) {
        this.mActivity = activity;
        this.mQuestion = question;
        this.mQuestionParam = questionParam;
        this.mListener = listener;
        // Must run before initOptionAdapter, which reads the sub-answers from this user answer.
        this.mQuestion.setUserAnswer(DatabaseManager.getUserAnswer(mQuestion.getQuestionId()));
        initOptionAdapter();

    }

    @Override
    public int getCount() {
        return mQuestion.getSubQuestions().size();
    }

    /**
     * Returns null for every position; getView reads mQuestion directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses a row through the ViewHolder tag, then sets every field that varies by
     * position, since a recycled row may carry another sub-question's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_item_sub_question, null);

            holder.mTvType = (TextView) convertView.findViewById(R.id.tv_question_type);
            holder.mTvBody = (TextView) convertView.findViewById(R.id.tv_question_body);
            holder.mListView = (ListView) convertView.findViewById(R.id.lv_question_option);
            holder.mLlExplanation = (LinearLayout) convertView.findViewById(R.id.ll_sub_quiz_exp);
            holder.mRlAnswer = (RelativeLayout) convertView.findViewById(R.id.rl_answer);
            holder.mTvRightAnswerContent = (TextView) convertView.findViewById(R.id.tv_right_answer_content);
            holder.mTvUserAnswerContent = (TextView) convertView.findViewById(R.id.tv_user_answer_content);
            holder.mTvExplainContent = (TextView) convertView.findViewById(R.id.tv_question_explain_content);
            holder.mTvKnowledgeTitle = (TextView) convertView.findViewById(R.id.tv_question_knowledge_title);
            holder.mTvKnowledgeContent = (TextView) convertView.findViewById(R.id.tv_question_knowledge_content);
            holder.mSeparatorLine = convertView.findViewById(R.id.view_line);

            holder.mRlAnswerForReference = (RelativeLayout) convertView.findViewById(R.id.rl_answer_for_reference);
            holder.mTvAnswerForReferenceContent = (TextView) convertView.findViewById(R.id.tv_answer_for_reference_content);
            holder.mTvExplainTitle = (TextView) convertView.findViewById(R.id.tv_question_explain_title);
            holder.mRlQuestionExplain = (RelativeLayout) convertView.findViewById(R.id.rl_question_explain);


            // The click listener and enabled state are set only when a row is first inflated, so
            // they follow the show policy as it was then. In explanation mode, the inner list is
            // disabled and its selector made transparent so options cannot be picked.
            if (!mQuestionParam.getShowPolicy().isShowExplanation()) {
                holder.mListView.setOnItemClickListener(mListener);
            } else {
                // 去掉OptionListView的Touch事件
                holder.mListView.setOnItemClickListener(null);
                holder.mListView.setEnabled(false);
                holder.mListView.setSelector(R.color.transparent);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SubQuestion subQuestion = mQuestion.getSubQuestions().get(position);

        // Type name and body are shown only for group questions; otherwise both are hidden.
        if (mQuestion.isGroup()) {
            // 组合题才显示
            holder.mTvType.setVisibility(View.VISIBLE);
            holder.mTvBody.setVisibility(View.VISIBLE);
            //小题类型和题干
            holder.mTvType.setText(QuestionType.getTypeName(subQuestion.getType()));
            HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvBody, 0, subQuestion.getBody(), mActivity, QuestionType.getTypeName(subQuestion.getType()));
        } else {
            holder.mTvType.setVisibility(View.GONE);
            holder.mTvBody.setVisibility(View.GONE);
        }

        // 显示小题解析
        if (mQuestionParam.getShowPolicy().isShowExplanation()) {
            holder.mLlExplanation.setVisibility(View.VISIBLE);

            // 对错状态
            boolean answerStatus = mQuestion.getUserAnswer().getSubUserAnswers().get(position).getResult() == AnswerResult.RIGHT ? true : false;

            int ansBgId = answerStatus ? R.drawable.answer_right_bg : R.drawable.answer_wrong_bg;
            int ansColorId = answerStatus ? R.color.option_right : R.color.option_wrong;

            // BRIEF sub-questions hide the panel with the right and user answers.
            if (subQuestion.getType() == QuestionType.BRIEF) {
                holder.mRlAnswer.setVisibility(View.GONE);
            } else {
                holder.mRlAnswer.setVisibility(View.VISIBLE);
            }
            holder.mRlAnswer.setBackgroundResource(ansBgId);

            //小题详解
            if (subQuestion.getType() == QuestionType.BRIEF) {
                holder.mRlAnswer.setVisibility(View.GONE);
                // For BRIEF, the reference answer and explanation panels appear only when their
                // text is non-empty.
                if (!TextUtils.isEmpty(subQuestion.getAnswer())) {
                    holder.mRlAnswerForReference.setVisibility(View.VISIBLE);
                } else {
                    holder.mRlAnswerForReference.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(subQuestion.getExplanation())) {
                    holder.mRlQuestionExplain.setVisibility(View.VISIBLE);
                } else {
                    holder.mRlQuestionExplain.setVisibility(View.GONE);
                }
                holder.mTvExplainTitle.setText(mActivity.getResources().getString(R.string.question_explain));
            } else {
                // Other types always show the answer and explanation panels and never the
                // reference answer.
                holder.mTvExplainTitle.setText(mActivity.getResources().getString(R.string.question_explanation_title));
                holder.mRlAnswerForReference.setVisibility(View.GONE);
                holder.mRlAnswer.setVisibility(View.VISIBLE);
                holder.mRlQuestionExplain.setVisibility(View.VISIBLE);
            }
            //正确答案
            holder.mTvRightAnswerContent.setTypeface(TextFontUtils.getTextFont(mActivity));
            holder.mTvRightAnswerContent.setText(mQuestion.getSubQuestions().get(position).getAnswer());
            //用户答案
            holder.mTvUserAnswerContent.setTypeface(TextFontUtils.getTextFont(mActivity));
            // The user answer takes the right or wrong color; an empty answer is replaced by a
            // placeholder in grey instead.
            holder.mTvUserAnswerContent.setTextColor(convertView.getResources().getColor(ansColorId));
            String userAns = mQuestion.getUserAnswer().getSubUserAnswers().get(position).getAnswer();
            if (TextUtils.isEmpty(userAns)) {
                holder.mTvUserAnswerContent.setText(R.string.question_user_answer_none);
                holder.mTvUserAnswerContent.setTextColor(convertView.getResources().getColor(R.color.grey_60));
            } else {
                holder.mTvUserAnswerContent.setText(userAns);
            }

            // BRIEF renders both the reference answer and the explanation as HTML. Other types
            // render the explanation as HTML, or show a placeholder when it is empty.
            if (subQuestion.getType() == QuestionType.BRIEF) {
                //参考答案
                HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvAnswerForReferenceContent, 0, subQuestion.getAnswer(), mActivity, true);
                //题目解析
                HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvExplainContent, 0, subQuestion.getExplanation(), mActivity, true);
            } else {
                //题目解析
                if (TextUtils.isEmpty(subQuestion.getExplanation())) {
                    holder.mTvExplainContent.setText(R.string.question_explanation_none);
                } else {
                    HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvExplainContent, 0, subQuestion.getExplanation(), mActivity, true);
                }

            }

            //知识点列表
            if (TextUtils.isEmpty(mQuestion.getCatalogName())) {
                // With no catalog name, the knowledge title is INVISIBLE, keeping its space, while
                // the content is GONE.
                holder.mTvKnowledgeTitle.setVisibility(View.INVISIBLE);
                holder.mTvKnowledgeContent.setVisibility(View.GONE);
            } else {
                holder.mTvKnowledgeTitle.setVisibility(View.VISIBLE);
                holder.mTvKnowledgeContent.setVisibility(View.VISIBLE);
                HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvKnowledgeContent, 0, mQuestion.getCatalogName(), mActivity, true);
            }

        } else {
            // 不显示小题解析
            holder.mLlExplanation.setVisibility(View.GONE);
        }

        // The separator is hidden on the last row only: with 3 sub-questions, position 2 gives
        // getCount() == 3.
        if (getCount() == position + 1) {
            holder.mSeparatorLine.setVisibility(View.GONE);
        } else {
            holder.mSeparatorLine.setVisibility(View.VISIBLE);
        }

        // The adapter is reassigned on every bind because a recycled row's ListView may still hold
        // another position's adapter. The SubQuestion tag lets code that receives this ListView
        // find which sub-question it shows.
        holder.mListView.setAdapter(mOptionAdapterList.get(position));
        holder.mListView.setTag(subQuestion);

        return convertView;
    }

    /**
     * 初始化选项列表的Adapter
     */
    private void initOptionAdapter() {
        // Built once, so each position keeps the same option adapter instance across row
        // recycling. getSubUserAnswers() must have at least as many entries as there are
        // sub-questions, or get(i) throws.
        mOptionAdapterList = new ArrayList<>();
        for (int i = 0; i < mQuestion.getSubQuestions().size(); i++) {
            SubQuestion subQuestion = mQuestion.getSubQuestions().get(i);
            SubQuestionOptionListAdapter optionAdapter = new SubQuestionOptionListAdapter(mActivity, subQuestion, mQuestion.getUserAnswer().getSubUserAnswers().get(i), mQuestionParam.getShowPolicy());
            mOptionAdapterList.add(optionAdapter);
        }
    }

    /**
     * 刷新选项的选中状态
     */
    public void updateOptionSelectStatus(int subQuestionIndex) {
        // Negative indexes are ignored; an index at or past the sub-question count throws
        // IndexOutOfBoundsException from the list.
        if (subQuestionIndex >= 0) {
            mOptionAdapterList.get(subQuestionIndex).notifyDataSetChanged();
        }
    }

    /**
     * Caches one row's widgets in the view tag, so getView skips the findViewById calls when a row
     * is reused.
     */
    public class ViewHolder {
        private TextView mTvType = null;
        private TextView mTvBody = null;
        private ListView mListView = null;

        private LinearLayout mLlExplanation = null;  // 小题解析
        private RelativeLayout mRlAnswer = null;  // 正确答案
        private TextView mTvRightAnswerContent = null; // 正确答案
        private TextView mTvUserAnswerContent = null; // 用户答案
        private TextView mTvExplainContent = null; // 解析内容
        private TextView mTvKnowledgeTitle = null; // 知识点Title
        private TextView mTvKnowledgeContent = null; // 知识点内容
        private View mSeparatorLine = null;

        private RelativeLayout mRlAnswerForReference;//参考答案
        private TextView mTvAnswerForReferenceContent;
        private TextView mTvExplainTitle;//解析题目Title
        private RelativeLayout mRlQuestionExplain;//题目解析RL

    }

}
