/*
 * Shows the race answer card as an embedded page instead of a dialog, building the same
 * per-question list as the dialog version. newInstance packs the arguments and afterCreate reads
 * them back. afterCreate stops if no data policy is present; otherwise it binds the views, sets
 * the submit listener and fills the list. Each time the page becomes visible to the user,
 * setUserVisibleHint reloads the answer map from the policy and refills the list, so states
 * recorded since the last view appear. Tapping an entry posts a sticky QUESTION_CHANGE_POSITION
 * event and the page stays open. Submit hands off to the policy's doCommit.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.view.adapter.RaceAnswerSheetAdapter;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.IDataPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 答题卡fragment
 */
public class AnswerCardFragment extends AssistFragment implements View.OnClickListener {

    private ListView mLvAnswerCard;
    private TextView mTvSubmit;
    private IDataPolicy mDataPolicy;
    private int curPosition;
    private int mQuestionTotalCount;
    private ExerciseType type;
    /**
     * Cached by initData, but replaced each time setUserVisibleHint runs with the page visible.
     */
    private HashMap<String, AnswerState> mAnswerStateMap;
    private List<Object> list;
    private RaceAnswerSheetAdapter adapter;
    private View llBottom;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Unlike the dialog version, nothing is dismissed here. The listener only posts
            // position + 1.
            EventBus.postEventSticky("QUESTION_CHANGE_POSITION", position + 1);
        }
    };

    /**
     * Uses the same argument keys as the dialog version, so both read their Bundle the same way.
     */
    public static AnswerCardFragment newInstance(final ExerciseType type,
                                                 final IDataPolicy dataPolicy,
                                                 final int questionTotalCount,
                                                 final int curPostion) {
        AnswerCardFragment f = new AnswerCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_TYPE", type);
        bundle.putSerializable("ANSWER_CARD_DATA_POLICY", dataPolicy);
        bundle.putInt("ANSWER_CARD_QUESTION_TOTAL_COUNT", questionTotalCount);
        bundle.putInt("ANSWER_CARD_CURRENT_POSITION", curPostion);
        f.setArguments(bundle);
        return f;
    }

    private boolean reloadArgs() {
        Bundle bundle = getArguments();
        mDataPolicy = (IDataPolicy) bundle.getSerializable("ANSWER_CARD_DATA_POLICY");
        mQuestionTotalCount = bundle.getInt("ANSWER_CARD_QUESTION_TOTAL_COUNT");
        type = (ExerciseType) bundle.getSerializable("EXERCISE_TYPE");
        curPosition = bundle.getInt("ANSWER_CARD_CURRENT_POSITION");
        // A null policy leaves the views unbound and the list unbuilt.
        return mDataPolicy != null;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        if (!reloadArgs()) return;
        initComponent();
        initEvent();
        initData();
    }

    private void initEvent() {
        mTvSubmit.setOnClickListener(this);
    }

    private void initData() {
        List<Answer> answerStates = new ArrayList<>();
        list = new ArrayList<Object>();
        // The map is fetched here only when none is held yet.
        if (mAnswerStateMap == null) {
            if (mDataPolicy != null) {
                mAnswerStateMap = mDataPolicy.getAnswerStateMap();
            }
        }
        if (mAnswerStateMap != null) { // 已保存用户答案
            // Example: with a total of 4, current position 2 and map {"0": WRONG, "2": RIGHT},
            // wrong-answer review builds entries 0, 1 and 3, and none is current because index 2
            // is skipped. Every other type builds all four entries, with entry 2 current.
            for (int i = 0; i < mQuestionTotalCount; i++) {
                AnswerState state = mAnswerStateMap.get(String.valueOf(i));
                Answer answerState = new Answer();
                if (type == ExerciseType.RACE_WRONG_EXPLAIN) {
                    if (state == AnswerState.RIGHT) {
                        continue;
                    } else {
                        answerState.num = i;
                        answerState.state = state;
                        answerStates.add(answerState);
                    }
                } else {
                    answerState.num = i;
                    answerState.state = state;
                    answerStates.add(answerState);
                }
                if (i == curPosition) {
                    answerState.isCur = true;
                }
            }
        }
        displayListView(answerStates);
        // Review types hide the bottom bar that holds the submit button.
        if (type == ExerciseType.RACE_WRONG_EXPLAIN ||
                type == ExerciseType.RACE_ALL_EXPLAIN) {
            llBottom.setVisibility(View.GONE);
        }
    }

    private void initComponent() {
        mLvAnswerCard = (ListView) getView().findViewById(R.id.lv_answer_card);
        mTvSubmit = (TextView) getView().findViewById(R.id.tv_submit);
        llBottom = getView().findViewById(R.id.ll_bottom);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_answer_sheet;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The mDataPolicy check also blocks calls made before afterCreate, because the policy is
        // set there just before the views are bound.
        if (isVisibleToUser && mDataPolicy != null) {
            // Always re-reads the map, unlike initData, so newly saved answers show up.
            mAnswerStateMap = mDataPolicy.getAnswerStateMap();
            List<Answer> answerStates = new ArrayList<Answer>();
            // With no map nothing is redrawn, and the previous list stays on screen.
            if (mAnswerStateMap != null) { // 已保存用户答案
                for (int i = 0; i < mQuestionTotalCount; i++) {
                    AnswerState state = mAnswerStateMap.get(String.valueOf(i));
                    Answer answerState = new Answer();
                    if (type == ExerciseType.RACE_WRONG_EXPLAIN) {
                        if (state == AnswerState.RIGHT) {
                            continue;
                        } else {
                            answerState.num = i;
                            answerState.state = state;
                            answerStates.add(answerState);
                        }
                    } else {
                        answerState.num = i;
                        answerState.state = state;
                        answerStates.add(answerState);
                    }
                    if (i == curPosition) {
                        answerState.isCur = true;
                    }
                }
                // The list object is refilled in place, so the existing adapter picks up the
                // change through notifyDataSetChanged.
                displayListView(answerStates);
            }
        }
    }

    /**
     * 显示答题卡列表
     * @param answerStates
     */
    private void displayListView(List<Answer> answerStates) {
        if (list != null) {
            // Cleared and refilled rather than replaced, because the adapter keeps this same
            // object.
            list.clear();
        } else {
            list = new ArrayList<Object>();
        }
        list.add(answerStates);
        if (adapter == null) {
            adapter = new RaceAnswerSheetAdapter(getActivity(), type, list, mItemClickListener);
            mLvAnswerCard.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            if (mDataPolicy != null) {
                mDataPolicy.doCommit(getActivity(), mQuestionTotalCount);
            }
        }
    }

    @ReceiveEvents(name = "COMMIT_USER_ANSWER")
    private void commitUserAnswer() {
    }

    /**
     * One answer card entry. num is the zero-based question index, state is null when the map has
     * no entry for that index, and isCur marks the current question.
     */
    public static class Answer {
        public int num;
        public AnswerState state;
        public boolean isCur = false;
    }
}
