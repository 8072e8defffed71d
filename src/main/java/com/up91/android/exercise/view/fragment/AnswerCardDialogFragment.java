/*
 * Shows the race answer card as a full-screen dialog that slides in from the bottom, with one
 * entry per question and its answer state. newInstance packs the exercise type, data policy,
 * question count and current position into the arguments. afterCreate reads them back and stops if
 * no data policy came through. Otherwise it binds the views, attaches the listeners and builds the
 * list, in that order, because each step uses fields the step before it set. Tapping an entry
 * posts a sticky QUESTION_CHANGE_POSITION event and closes the dialog. Submit hands off to the
 * policy's doCommit, and a COMMIT_USER_ANSWER event also closes the card.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.view.adapter.RaceAnswerSheetAdapter;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.IDataPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 竞赛答题卡碎片
 */
public class AnswerCardDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private ListView mLvAnswerCard;
    private TextView mTvSubmit;
    private IDataPolicy mDataPolicy;
    private int curPosition;
    private int mQuestionTotalCount;
    private ExerciseType type;
    /**
     * Maps each question index, written as a decimal string, to its answer state. It is loaded
     * once from the data policy.
     */
    private HashMap<String, AnswerState> mAnswerStateMap;
    /**
     * The adapter's backing list. It holds a single element: the whole list of Answer entries.
     */
    private List<Object> list;
    private RaceAnswerSheetAdapter adapter;
    private View llBottom;
    private RelativeLayout layoutHeader;
    private ImageButton ibBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Posts position + 1 rather than the raw adapter position. dismissAllowingStateLoss
            // lets the dialog close even after the host's state has been saved.
            EventBus.postEventSticky("QUESTION_CHANGE_POSITION", position + 1);
            dismissAllowingStateLoss();
        }
    };

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    public static AnswerCardDialogFragment newInstance(ExerciseType type, IDataPolicy dataPolicy, int questionTotalCount, int curPostion) {
        AnswerCardDialogFragment f = new AnswerCardDialogFragment();
        Bundle bundle = new Bundle();
        // The data policy is stored as a Serializable, so any IDataPolicy passed in must be
        // serializable.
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
        // Returns false when the policy is absent, which makes afterCreate skip all setup,
        // including the click listeners.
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
        ibBack.setOnClickListener(this);
    }

    private void initData() {
        List<AnswerCardFragment.Answer> answerStates = new ArrayList<AnswerCardFragment.Answer>();
        list = new ArrayList<Object>();
        // The map is fetched only if none is held yet, so a later run reuses the first map.
        if (mAnswerStateMap == null) {
            if (mDataPolicy != null) {
                mAnswerStateMap = mDataPolicy.getAnswerStateMap();
            }
        }
        if (mAnswerStateMap != null) { // 已保存用户答案
            // Example: with a total of 3 and map {"0": RIGHT, "1": WRONG}, wrong-answer review
            // skips index 0 and keeps entries 1 (WRONG) and 2 (null state, no saved answer). Every
            // other type lists all three.
            for (int i = 0; i < mQuestionTotalCount; i++) {
                AnswerState state = mAnswerStateMap.get(String.valueOf(i));
                AnswerCardFragment.Answer answerState = new AnswerCardFragment.Answer();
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
                // isCur is set after the Answer has been added, which still takes effect because
                // the list holds the same object. A question skipped by continue is never marked
                // current.
                if (i == curPosition) {
                    answerState.isCur = true;
                }
            }
        }
        displayListView(answerStates);
        // Both review types hide the bottom bar that holds the submit button.
        if (type == ExerciseType.RACE_WRONG_EXPLAIN ||
                type == ExerciseType.RACE_ALL_EXPLAIN) {
            llBottom.setVisibility(View.GONE);
        }
    }

    private void initComponent() {
        mLvAnswerCard = (ListView) getView().findViewById(R.id.lv_answer_card);
        mTvSubmit = (TextView) getView().findViewById(R.id.tv_submit);
        llBottom = getView().findViewById(R.id.ll_bottom);
        layoutHeader = (RelativeLayout) getView().findViewById(R.id.layout_header);
        layoutHeader.setVisibility(View.VISIBLE);
        ibBack = (ImageButton) getView().findViewById(R.id.ib_back);
    }

    /**
     * 显示答题卡列表
     *
     * @param answerStates
     */
    private void displayListView(List<AnswerCardFragment.Answer> answerStates) {
        if (list != null) {
            list.clear();
        } else {
            list = new ArrayList<Object>();
        }
        // The whole answer list goes in as one element, so the adapter receives a one-item list.
        list.add(answerStates);
        // The adapter keeps a reference to this list. Later updates must refill the same object
        // for notifyDataSetChanged to show them.
        if (adapter == null) {
            adapter = new RaceAnswerSheetAdapter(getActivity(), type, list, mItemClickListener);
            mLvAnswerCard.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_answer_sheet;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            if (mDataPolicy != null) {
                mDataPolicy.doCommit(getActivity(), mQuestionTotalCount);
            }
        } else if (v.getId() == R.id.ib_back) {
            // Back uses plain dismiss, unlike the item-click and commit paths, which allow state
            // loss.
            dismiss();
        }
    }

    @ReceiveEvents(name = "COMMIT_USER_ANSWER")
    private void commitUserAnswer() {
        dismissAllowingStateLoss();
    }
}
