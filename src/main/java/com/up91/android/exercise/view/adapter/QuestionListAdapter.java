/*
 * Builds one list row per sub-question of a single question. Each row holds a nested option list
 * and, once the user answer says explanations are shown, a result panel with the correct answer,
 * the user's answer, the explanation and the catalog name. The constructor loads the stored user
 * answer from DatabaseManager before it creates one QuestionOptionListAdapter per sub-question,
 * and that order matters because those adapters are built from the answer's per-sub-question
 * entries. getView reuses a cached ViewHolder per row and attaches the prebuilt option adapter for
 * that position. updateOptionSelectStatus refreshes only the nested adapter whose selection
 * changed.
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

/**
 * ListView的Adapter
 * @Classname QuestionListAdapter
 * @PackageName com.up91.android.exercise.view.adapter
 */
public class QuestionListAdapter extends BaseAdapter {

    private FragmentActivity mActivity;
    private Question mQuestion;
    /**
     * Indexed like getSubQuestions() and built once in the constructor; getView attaches entry i
     * to whichever recycled row view is showing position i.
     */
    private List<QuestionOptionListAdapter> mOptionAdapterList;
    private QuestionParam mQuestionParam;
    /**
     * Set on each nested option ListView only while explanations are hidden, and removed once they
     * are shown.
     */
    private AdapterView.OnItemClickListener mListener;

    /**
     * initOptionAdapter reads getSubUserAnswers().get(i) for every sub-question index, so the
     * answer loaded here is expected to hold at least as many sub-answers as there are
     * sub-questions.
     */
    public QuestionListAdapter(FragmentActivity activity,
                               QuestionParam questionParam, Question question,
                               AdapterView.OnItemClickListener listener) {
        mActivity = activity;
        mQuestion = question;
        mQuestionParam = questionParam;
        mListener = listener;
        //初始化UserAnswer
        mQuestion.setUserAnswer(DatabaseManager.getUserAnswer(mQuestion.getQuestionId()));
        //初始化Option
        initOptionAdapter();
    }

    @Override
    public int getCount() {
        // One row per sub-question, which matches the size of mOptionAdapterList.
        return mQuestion.getSubQuestions().size();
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
     * Caches a row's child views so that recycled rows skip findViewById; it is stored in the row
     * view's tag.
     */
    public class ViewHolder {
        private TextView mTvType;
        private TextView mTvBody;
        private ListView mListView;

        private LinearLayout mLlExplanation;
        private RelativeLayout mRlAnswer;
        private TextView mTvRightAnswerContent;
        private TextView mTvUserAnswerContent;
        private TextView mTvExplainTitle;
        private TextView mTvExplainContent;
        private TextView mTvKnowledgeTitle;
        private TextView mTvKnowledgeContent;
        private View mSeparatorLine;
        private RelativeLayout mRlAnswerForReference;
        private TextView mTvAnswerForReferenceContent;
        private RelativeLayout mRlQuestionExplain;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once; a recycled row gets its holder
        // back from the tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity,
                    R.layout.list_item_sub_question, null);
            holder.mTvType = (TextView) convertView
                    .findViewById(R.id.tv_question_type);
            holder.mTvBody = (TextView) convertView
                    .findViewById(R.id.tv_question_body);
            holder.mListView = (ListView) convertView
                    .findViewById(R.id.lv_question_option);

            // 答案
            holder.mLlExplanation = (LinearLayout) convertView
                    .findViewById(R.id.ll_sub_quiz_exp);
            holder.mRlAnswer = (RelativeLayout) convertView
                    .findViewById(R.id.rl_answer);
            holder.mTvRightAnswerContent = (TextView) convertView
                    .findViewById(R.id.tv_right_answer_content);
            holder.mTvUserAnswerContent = (TextView) convertView
                    .findViewById(R.id.tv_user_answer_content);
            holder.mTvExplainContent = (TextView) convertView
                    .findViewById(R.id.tv_question_explain_content);
            holder.mTvKnowledgeTitle = (TextView) convertView
                    .findViewById(R.id.tv_question_knowledge_title);
            holder.mTvKnowledgeContent = (TextView) convertView
                    .findViewById(R.id.tv_question_knowledge_content);
            holder.mSeparatorLine = convertView.findViewById(R.id.view_line);
            //参考答案ui初始化
            holder.mRlAnswerForReference = (RelativeLayout) convertView.findViewById(R.id.rl_answer_for_reference);
            holder.mTvAnswerForReferenceContent = (TextView)convertView.findViewById(R.id.tv_answer_for_reference_content);

            holder.mTvExplainTitle = (TextView) convertView.findViewById(R.id.tv_question_explain_title);
            holder.mRlQuestionExplain = (RelativeLayout) convertView.findViewById(R.id.rl_question_explain);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Option taps are accepted only while explanations are hidden. In review mode the nested
        // list is disabled and its selector is made transparent, so options no longer highlight
        // when pressed.
        if (!mQuestion.getUserAnswer().isShowExplanation()) {
            holder.mListView.setOnItemClickListener(mListener);
            holder.mListView.setEnabled(true);
        } else {
            holder.mListView.setOnItemClickListener(null);
            holder.mListView.setEnabled(false);
            holder.mListView.setSelector(R.color.transparent);
        }

        SubQuestion subQuestion = mQuestion.getSubQuestions().get(position);

        // The type label and body are shown only for group questions; for any other question both
        // views are GONE.
        if (mQuestion.isGroup()) {
            holder.mTvType.setVisibility(View.VISIBLE);
            holder.mTvBody.setVisibility(View.VISIBLE);
            holder.mTvType.setText(QuestionType.getTypeName(subQuestion
                    .getType()));
            HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvBody,
                    0, subQuestion.getBody(),
                    mActivity, QuestionType.getTypeName(subQuestion.getType()));
        } else {
            holder.mTvType.setVisibility(View.GONE);
            holder.mTvBody.setVisibility(View.GONE);
        }
        //是否展示解析
        if (mQuestion.getUserAnswer().isShowExplanation()) {
            holder.mLlExplanation.setVisibility(View.VISIBLE);
            // 获得用户答案内容
            String userAnswerStr = mQuestion.getUserAnswer()
                    .getSubUserAnswers().get(position).getAnswer();

            // 正确或者错误背景不一样
            int answerBgResId = R.drawable.answer_wrong_bg;
            // 正确或者错误颜色不一样
            int answerContentResId = R.color.option_wrong;
            // A sub-question counts as right only when the stored answer string equals the user's
            // answer exactly. For example, correct "AC" with user "AC" is right, but user "CA" is
            // not. The background and color chosen above default to the wrong style until this
            // check passes.
            boolean isRight = mQuestion
                    .getSubQuestions().get(position)
                    .getAnswer().equals(userAnswerStr);

            // 正确的
            if (isRight) {
                answerBgResId = R.drawable.answer_right_bg;
                answerContentResId = R.color.option_right;
            }
            holder.mRlAnswer.setBackgroundResource(answerBgResId);
            // 题型25：显示参考答案与解析，隐藏正确答案/用户答案
            if (subQuestion.getType() == QuestionType.BRIEF) {
                holder.mRlAnswer.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(subQuestion.getAnswer())) {
                    holder.mRlAnswerForReference.setVisibility(View.VISIBLE);
                }else{
                    holder.mRlAnswerForReference.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(subQuestion.getExplanation())) {
                    holder.mRlQuestionExplain.setVisibility(View.VISIBLE);
                }else{
                    holder.mRlQuestionExplain.setVisibility(View.GONE);
                }
                holder.mTvExplainTitle.setText(mActivity.getResources().getString(R.string.question_explain));
            }else{
                holder.mTvExplainTitle.setText(mActivity.getResources().getString(R.string.question_explanation_title));
                holder.mRlAnswerForReference.setVisibility(View.GONE);
                holder.mRlAnswer.setVisibility(View.VISIBLE);
                holder.mRlQuestionExplain.setVisibility(View.VISIBLE);
            }
            // 正确答案
            holder.mTvRightAnswerContent.setTypeface(TextFontUtils
                    .getTextFont(mActivity));
            // The correct answer text is filled for every type, even when its block is hidden for
            // brief answers.
            holder.mTvRightAnswerContent.setText(mQuestion.getSubQuestions()
                    .get(position).getAnswer());
            // 用户答案
            holder.mTvUserAnswerContent.setTypeface(TextFontUtils
                    .getTextFont(mActivity));
            holder.mTvUserAnswerContent.setTextColor(convertView.getResources()
                    .getColor(answerContentResId));
            // An empty user answer overrides the right/wrong color set just above with grey.
            if (TextUtils.isEmpty(userAnswerStr)) { // 用户无作答
                holder.mTvUserAnswerContent.setText(R.string.question_user_answer_none);
                holder.mTvUserAnswerContent.setTextColor(convertView.getResources().getColor(
                        R.color.grey_60));
            } else {
                holder.mTvUserAnswerContent.setText(userAnswerStr);
            }

            // 参考答案
            if (subQuestion.getType() == QuestionType.BRIEF) {
                HtmlTextHelper.setHtmlTextAndImageLightBox(
                        holder.mTvAnswerForReferenceContent,
                        0,
                        subQuestion.getAnswer(), mActivity, true);

                HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvExplainContent,
                        0,
                        subQuestion.getExplanation(), mActivity, true);
            } else {
                // 题目解析
                if (TextUtils.isEmpty(subQuestion.getExplanation())) {
                    holder.mTvExplainContent
                            .setText(R.string.question_explanation_none);
                } else {
                    HtmlTextHelper.setHtmlTextAndImageLightBox(
                            holder.mTvExplainContent,
                            0,
                            subQuestion.getExplanation(), mActivity, true);
                }
            }
            // 知识点
            if (TextUtils.isEmpty(mQuestion.getCatalogName())) {
                holder.mTvKnowledgeTitle.setVisibility(View.INVISIBLE);
                holder.mTvKnowledgeContent.setVisibility(View.GONE);
            } else {
                holder.mTvKnowledgeTitle.setVisibility(View.VISIBLE);
                holder.mTvKnowledgeContent.setVisibility(View.VISIBLE);
                HtmlTextHelper.setHtmlTextAndImageLightBox(holder.mTvKnowledgeContent,
                        0, mQuestion.getCatalogName(),
                        mActivity, true);
            }
        } else {
            holder.mLlExplanation.setVisibility(View.GONE);
        }

        // The separator is hidden only under the last row; for example, with 3 sub-questions only
        // position 2 has none.
        if (getCount() == position + 1) {
            holder.mSeparatorLine.setVisibility(View.GONE);
        } else {
            holder.mSeparatorLine.setVisibility(View.VISIBLE);
        }

        // Binding the position's own option adapter on every call is what lets a recycled row show
        // a different sub-question's options. The sub-question is tagged on the nested ListView so
        // that whoever holds that ListView can read it back.
        holder.mListView.setAdapter(mOptionAdapterList.get(position));
        holder.mListView.setTag(subQuestion);
        return convertView;
    }

    /**
     * Pairs sub-question i with sub-user-answer i and the shared UserAnswer. Each adapter's
     * constructor also initialises that sub-question's selection flags.
     */
    private void initOptionAdapter() {
        mOptionAdapterList = new ArrayList<QuestionOptionListAdapter>();
        for (int i = 0; i < mQuestion.getSubQuestions().size(); i++) {
            SubQuestion subQuestion = mQuestion.getSubQuestions().get(i);
            mOptionAdapterList.add(new QuestionOptionListAdapter(mActivity,
                    subQuestion, mQuestion.getUserAnswer()
                    .getSubUserAnswers().get(i), mQuestion.getUserAnswer()));
        }
    }

    /**
     * 选择答案更新状态
     */
    public void updateOptionSelectStatus(int position) {
        // Negative positions are ignored. Only the nested adapter for that sub-question is
        // refreshed, not this outer list.
        if (position >= 0) {
            mOptionAdapterList.get(position).notifyDataSetChanged();
        }
    }
}
