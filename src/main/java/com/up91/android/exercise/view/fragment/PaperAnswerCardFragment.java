/*
 * Builds the answer card for a sectioned exam paper: a ListView whose rows alternate each paper
 * part's title with the question numbers and answer states that belong to that part. newInstance
 * packs the exercise type, data policy, question count, current index and PaperInfo into the
 * arguments. afterCreate unpacks them, finds the list and builds the rows. setUserVisibleHint
 * rebuilds the rows from fresh answer states whenever the card becomes visible. Both paths turn
 * the policy's answer-state map into Answer objects and pass them to setDataList, which groups
 * them by part and then creates or refreshes the adapter.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.view.adapter.PaperAnswerCardAdapter;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.IDataPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 试卷类答题卡
 */
public class PaperAnswerCardFragment extends AssistFragment implements View.OnClickListener {
    private ListView mLvPaperAnswerCard;
    private IDataPolicy mDataPolicy;
    private ExerciseType type;
    /**
     * Answer states keyed by question index as a decimal string ("0", "1", ...). initData fetches
     * the map only while it is still null; setUserVisibleHint replaces it on every visible call.
     */
    private HashMap<String, AnswerState> mAnswerStateMap;
    /**
     * Index on the same 0-based scale as the map keys; the Answer whose num equals it is flagged
     * isCur.
     */
    private int curPosition;
    /**
     * Rows handed to the adapter. Once the adapter exists, setDataList clears and refills this
     * same instance and then only calls notifyDataSetChanged.
     */
    private List<Object> list;
    private PaperAnswerCardAdapter adapter;
    private PaperInfo paperInfo;
    /**
     * Number of map keys to look up, from "0" up to this count minus one.
     */
    private int mQuestionTotalCount;

    /**
     * Everything goes through the argument Bundle, so the values are available again when the
     * system recreates the fragment from its arguments.
     */
    public static PaperAnswerCardFragment newInstance(ExerciseType type, IDataPolicy dataPolicy, int questionTotalCount, int curPostion, PaperInfo paperInfo) {
        PaperAnswerCardFragment fragment = new PaperAnswerCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_TYPE", type);
        bundle.putSerializable("ANSWER_CARD_DATA_POLICY", dataPolicy);
        bundle.putInt("ANSWER_CARD_QUESTION_TOTAL_COUNT", questionTotalCount);
        bundle.putInt("ANSWER_CARD_CURRENT_POSITION", curPostion);
        bundle.putSerializable("PAPER_INFO", paperInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper_answer_card;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        // Without a data policy there is no source of answer states, so the list is never found or
        // filled.
        if (reloadArgs()) {
            initView();
            initData();
        }
    }

    private void initData() {
        list = new ArrayList<>();
        List<AnswerCardFragment.Answer> answerStates = new ArrayList<>();
        if (null == mAnswerStateMap && null != mDataPolicy) {
            mAnswerStateMap = mDataPolicy.getAnswerStateMap();
        }

        if (null != mAnswerStateMap)
            for (int i = 0; i < mQuestionTotalCount; i++) {
                AnswerState state = mAnswerStateMap.get(String.valueOf(i));
                AnswerCardFragment.Answer answer = new AnswerCardFragment.Answer();
                //我的错题结果解析
                if (type == ExerciseType.RACE_WRONG_EXPLAIN) {
                    // Only non-right answers are kept, so nums can skip values: of 4 questions
                    // with 1 and 2 right, only nums 0 and 3 remain.
                    if (state != AnswerState.RIGHT) {
                        answer.num = i;
                        answer.state = state;
                        answerStates.add(answer);
                    }
                } else {
                    answer.num = i;
                    answer.state = state;
                    answerStates.add(answer);
                }
                //标记当前
                if (i == curPosition) {
                    answer.isCur = true;
                }

            }

        this.setDataList(answerStates);
    }

    private void setDataList(List<AnswerCardFragment.Answer> answerStates) {
        // An empty answer list or a missing PaperInfo leaves the adapter untouched.
        if (null != answerStates && answerStates.size() > 0 && null != paperInfo) {

            if (null != list) {
                list.clear();
            } else {
                list = new ArrayList<>();
            }
            // list alternates a part title (String) with that part's answers (a subList view of
            // answerStates). Parts are consumed in order: sizes 5 and 3 cover question indexes
            // [0,5) and [5,8), and each part takes the listed answers whose num lies in its range.
            List<String> paperPartTitleList = paperInfo.getPaperPartTitle();
            if (null != paperPartTitleList && paperPartTitleList.size() > 0) {
                // Only its size is read: the count of answers already placed in earlier parts,
                // which is where the next part's slice starts.
                List<AnswerCardFragment.Answer> tempAnswerStates = new ArrayList<>();
                int partStart = 0;
                for (int i = 0; i < paperPartTitleList.size(); i++) {
                    list.add(paperPartTitleList.get(i));

                    //把每个分组的答题加入当前分组
                    int size = paperInfo.getPaperPartQuestionCategory().get(paperPartTitleList.get(i)).size();
                    int end = tempAnswerStates.size();
                    // answerStates is ordered by num, so scanning on from the first unplaced
                    // answer until a num reaches the part's upper bound collects exactly that
                    // part's answers. With wrong-only nums 1, 4 and 6, the first pass stops at end
                    // 2 and the second at end 3. Answers beyond the last part's range go into no
                    // part.
                    while (end < answerStates.size() && answerStates.get(end).num < partStart + size) {
                        end++;
                    }
                    partStart += size;
                    // subList is a view backed by answerStates; each rebuild creates a new
                    // answerStates that is not modified afterwards.
                    list.add(answerStates.subList(tempAnswerStates.size(), end));

                    tempAnswerStates.addAll(answerStates.subList(tempAnswerStates.size(), end));
                }

                if (null == adapter) {
                    adapter = new PaperAnswerCardAdapter(getActivity(), null, list, mItemClickListener);
                    mLvPaperAnswerCard.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can be called before afterCreate; until reloadArgs has set mDataPolicy, it does nothing.
        if (isVisibleToUser && null != mDataPolicy) {
            // Re-read on every call, so answers given since the last display are shown.
            mAnswerStateMap = mDataPolicy.getAnswerStateMap();
            List<AnswerCardFragment.Answer> answerStates = new ArrayList<>();
            if (null != mAnswerStateMap)
                for (int i = 0; i < mQuestionTotalCount; i++) {
                    AnswerState state = mAnswerStateMap.get(String.valueOf(i));
                    AnswerCardFragment.Answer answer = new AnswerCardFragment.Answer();
                    //我的错题结果解析时不予显示正确的题目
                    if (type == ExerciseType.RACE_WRONG_EXPLAIN) {
                        if (state != AnswerState.RIGHT) {
                            answer.num = i;
                            answer.state = state;
                            answerStates.add(answer);
                        }
                    } else {
                        answer.num = i;
                        answer.state = state;
                        answerStates.add(answer);
                    }
                    //标记当前
                    if (i == curPosition) {
                        answer.isCur = true;
                    }
                }
            setDataList(answerStates);
        }
    }

    private void initView() {
        mLvPaperAnswerCard = (ListView) getView().findViewById(R.id.lv_paper_answer_card);
    }

    public void onClick(View v) {
    }

    protected AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's tv_subject text must parse as an integer; otherwise Integer.valueOf throws
            // NumberFormatException.
            TextView tvNum = (TextView) view.findViewById(R.id.tv_subject);
            // Sticky posting keeps the event for subscribers that register after it is sent.
            EventBus.postEventSticky("QUESTION_CHANGE_POSITION", Integer.valueOf(tvNum.getText().toString()));
        }
    };

    private boolean reloadArgs() {
        Bundle bundle = getArguments();
        mDataPolicy = (IDataPolicy) bundle.getSerializable("ANSWER_CARD_DATA_POLICY");
        mQuestionTotalCount = bundle.getInt("ANSWER_CARD_QUESTION_TOTAL_COUNT");
        type = (ExerciseType) bundle.getSerializable("EXERCISE_TYPE");
        curPosition = bundle.getInt("ANSWER_CARD_CURRENT_POSITION");
        paperInfo = (PaperInfo) bundle.getSerializable("PAPER_INFO");
        // True exactly when a data policy was supplied; the other arguments may still be absent
        // and default to 0 or null.
        return mDataPolicy != null ? true : false;
    }
}
