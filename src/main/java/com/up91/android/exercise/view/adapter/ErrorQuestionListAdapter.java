/*
 * Lists the sub-questions of one question, one row each, and every row holds its own option
 * ListView. The option adapters are built once in the constructor and reused across binds. The
 * stored user answer is first loaded from the database into the question, and the option adapters
 * are created from it. This pairs sub-user-answer i with sub-question i, so both lists must be at
 * least as long as the sub-question list. The user answer's isShowExplanation flag switches each
 * row between answering, where option clicks go to the supplied listener, and review, where clicks
 * are disabled and the correct answer, the user's answer, the explanation and the catalog name are
 * shown. updateOptionSelectStatus refreshes a single sub-question's options after a pick.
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
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.util.html.HtmlTextHelper;
import com.up91.android.exercise.view.common.TextFontUtils;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;
import java.util.List;

public class ErrorQuestionListAdapter extends BaseAdapter {

    private FragmentActivity mActivity;
    private Question mQuestion;
    private QuestionParam mQuestionParam;
    private AdapterView.OnItemClickListener mListener;
    /**
     * Index-aligned with getSubQuestions(); because these adapters outlive row views, option state
     * survives row recycling.
     */
    private List<ErrorQuestionOptionListAdapter> mOptionAdapterList;


    public ErrorQuestionListAdapter(FragmentActivity activity, QuestionParam questionParam, Question question,
                                    AdapterView.OnItemClickListener listener) {
        this.mActivity = activity;
        this.mQuestion = question;
        this.mQuestionParam = questionParam;
        this.mListener = listener;
        // Must run before initOptionAdapter, which reads getUserAnswer().getSubUserAnswers() for
        // every sub-question.
        this.mQuestion.setUserAnswer(DatabaseManager.getUserAnswer(mQuestion.getQuestionId()));
        initOptionAdapter();
    }

    @Override
    public int getCount() {
        return this.mQuestion.getSubQuestions().size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; rows are addressed by position only.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_item_sub_question, null);

            //type & body
            holder.mTvType = (TextView) convertView.findViewById(R.id.tv_question_type);
            holder.mTvBody = (TextView) convertView.findViewById(R.id.tv_question_body);

            //用户选择答案
            holder.mListView = (ListView) convertView.findViewById(R.id.lv_question_option);

            //解析内容
            holder.mLlExplanation = (LinearLayout) convertView.findViewById(R.id.ll_sub_quiz_exp);
            holder.mRlAnswer = (RelativeLayout) convertView.findViewById(R.id.rl_answer);
            holder.mTvRightAnswerContent = (TextView) convertView.findViewById(R.id.tv_right_answer_content);
            holder.mTvUserAnswerContent = (TextView) convertView.findViewById(R.id.tv_user_answer_content);
            holder.mTvExplainContent = (TextView) convertView.findViewById(R.id.tv_question_explain_content);
            holder.mTvKnowledgeTitle = (TextView) convertView.findViewById(R.id.tv_question_knowledge_title);
            holder.mTvKnowledgeContent = (TextView) convertView.findViewById(R.id.tv_question_knowledge_content);

            holder.mSeparatorLine = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Answering mode hands option clicks to the caller's listener. Review mode removes the
        // listener, disables the list and makes its selector transparent so taps show no
        // highlight.
        if (!this.mQuestion.getUserAnswer().isShowExplanation()) {
            holder.mListView.setOnItemClickListener(mListener);
        } else {// 已经显示解析 禁用OptionListView的点击事件
            holder.mListView.setOnItemClickListener(null);
            holder.mListView.setEnabled(false);
            holder.mListView.setSelector(R.color.transparent);
        }

        SubQuestion mSubQuestion = this.mQuestion.getSubQuestions().get(position);
        // Only group questions show a type name and an HTML body per row; a single question hides
        // both.
        if (this.mQuestion.isGroup()) {//如果是多个子题
            holder.mTvType.setVisibility(View.VISIBLE);
            holder.mTvBody.setVisibility(View.VISIBLE);
            //设置题型名称
            holder.mTvType.setText(QuestionType.getTypeName(mSubQuestion.getType()));

            //设置题干
            HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvBody, 0, mSubQuestion.getBody(),
                    mActivity, QuestionType.getTypeName(mSubQuestion.getType()));
        } else {
            holder.mTvType.setVisibility(View.GONE);
            holder.mTvBody.setVisibility(View.GONE);
        }

        // 设置解析
        if (this.mQuestion.getUserAnswer().isShowExplanation()) {
            LinearLayout view = holder.mLlExplanation;
            view.setVisibility(View.VISIBLE);
            //设置正确和错误的背景和颜色
            int answerBgResId;
            int answerContentResId;
            // The user's answer at the same index as the sub-question. Correctness is exact string
            // equality with the sub-question's answer, so "AB" against "AB" is right, while "BA"
            // or an empty answer counts as wrong.
            String userAnswer = this.mQuestion.getUserAnswer().getSubUserAnswers().get(position).getAnswer();
            boolean isok = mQuestion.getSubQuestions().get(position).getAnswer()
                    .equals(userAnswer);
            if (isok) {
                answerBgResId = R.drawable.answer_right_bg;
            } else {
                answerBgResId = R.drawable.answer_wrong_bg;
            }
            if (isok) {
                answerContentResId = R.color.option_right;
            } else {
                answerContentResId = R.color.option_wrong;
            }
            holder.mRlAnswer.setBackgroundResource(answerBgResId);
            holder.mTvRightAnswerContent.setTypeface(TextFontUtils.getTextFont(mActivity));//赋予字体
            holder.mTvRightAnswerContent.setText(this.mQuestion.getSubQuestions().get(position).getAnswer());

            holder.mTvUserAnswerContent.setTypeface(TextFontUtils.getTextFont(mActivity));//赋予字体
            // The colour is set from correctness first, then overridden to grey_60 with
            // placeholder text when the user gave no answer.
            holder.mTvUserAnswerContent.setTextColor(convertView.getResources().getColor(answerContentResId));
            if (TextUtils.isEmpty(userAnswer)) {
                holder.mTvUserAnswerContent.setText(R.string.question_user_answer_none);
                holder.mTvUserAnswerContent.setTextColor(convertView.getResources().getColor(R.color.grey_60));
            } else {
                holder.mTvUserAnswerContent.setText(userAnswer);
            }

            // 设置解析
            if (TextUtils.isEmpty(mSubQuestion.getExplanation())) {

                holder.mTvExplainContent.setText(R.string.question_explanation_none);

            } else {
                HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvExplainContent, 0, mSubQuestion.getExplanation(),
                        mActivity, true);
            }
            // 设置知识点
            if (TextUtils.isEmpty(this.mQuestion.getCatalogName())) {
                holder.mTvKnowledgeTitle.setVisibility(View.INVISIBLE);
                holder.mTvKnowledgeContent.setVisibility(View.GONE);
            } else {
                holder.mTvKnowledgeTitle.setVisibility(View.VISIBLE);
                holder.mTvKnowledgeContent.setVisibility(View.VISIBLE);
                HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvKnowledgeContent, 0, this.mQuestion.getCatalogName(),
                        mActivity, true);
            }

        } else {// 未显示解析
            holder.mLlExplanation.setVisibility(View.GONE);
        }



        /* 设置分割线 */
        if (getCount() == (position + 1)) {
            holder.mSeparatorLine.setVisibility(View.GONE);
        } else {
            holder.mSeparatorLine.setVisibility(View.VISIBLE);
        }

        // 设置option数据
        holder.mListView.setAdapter(mOptionAdapterList.get(position));
        holder.mListView.setTag(mSubQuestion);

        return convertView;
    }

    /**
     * 初始化子问题的每个check选项
     */
    private void initOptionAdapter() {
        mOptionAdapterList = new ArrayList<ErrorQuestionOptionListAdapter>();

        // Index i pairs sub-question i with sub-user-answer i; a shorter sub-user-answer list
        // throws here.
        for (int i = 0; i < mQuestion.getSubQuestions().size(); i++) {
            SubQuestion subQuestion = mQuestion.getSubQuestions().get(i);
            mOptionAdapterList.add(new ErrorQuestionOptionListAdapter(mActivity, subQuestion,
                    mQuestion.getUserAnswer().getSubUserAnswers().get(i), mQuestion.getUserAnswer()));
        }
    }

    /**
     * 更新每一个选项的选择标识
     */
    public void updateOptionSelectStatus(int position) {
        // Negative positions are ignored and a position past the end throws from List.get. Only
        // that sub-question's option adapter is notified; the outer rows are not redrawn.
        if (position >= 0) {
            mOptionAdapterList.get(position).notifyDataSetChanged();
        }
    }

    /**
     * Caches the views of a sub-question row, from the type and body down to the separator, so
     * recycled rows skip findViewById.
     */
    public class ViewHolder {
        private TextView mTvBody;
        private TextView mTvType;
        private ListView mListView;
        private LinearLayout mLlExplanation;
        private RelativeLayout mRlAnswer;
        private TextView mTvUserAnswerContent;
        private TextView mTvRightAnswerContent;
        private TextView mTvExplainContent;
        private TextView mTvKnowledgeTitle;//知识点title
        private TextView mTvKnowledgeContent;

        /* 分割线 */
        private View mSeparatorLine;
    }
}
