/*
 * Shows a paper exercise's answer card as a full-screen dialog, with one section per paper part
 * listing that part's questions and their answer states. afterCreate reads the arguments and only
 * continues when a data policy is present, building Answer entries from the policy's state map.
 * setDataList cuts those entries into consecutive slices sized by each part's question list, and a
 * tap turns a slice position back into an overall question number posted on EventBus. In
 * RACE_WRONG_EXPLAIN mode only questions not answered RIGHT are kept, and SaveDataTasK first
 * removes right-answered question ids from the part lists before setDataList runs.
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
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.view.adapter.PaperAnswerCardAdapter;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.IDataPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 试卷练习答题卡，根据不同的Type显示
 */
public class PaperAnswerCardDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    /**
     * Null means the arguments held no policy; afterCreate then wires no views and loads no data.
     */
    private IDataPolicy mDataPolicy;
    private ImageButton ibBack;
    // 共有多少道题
    private int mQuestionTotalCount;
    private RelativeLayout layout_2;
    private ListView mLvPaperAnswerCard;
    private PaperAnswerCardAdapter adapter;
    /**
     * Flat adapter data alternating a part title String and the sublist of Answer entries for that
     * part.
     */
    private List<Object> list;
    private TextView mTvSubmit;
    private View llBottom;
    private ExerciseType type;
    /**
     * Overall question index whose entry gets isCur set.
     */
    private int curPosition;
    //记录所有的答案
    private HashMap<String, AnswerState> mAnswerStateMap;//当前试卷的题目序号和答对答错的状态
    private PaperInfo paperInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    /**
     * Type, policy and paper info go in through putSerializable, so each must be Serializable;
     * reloadArgs reads them back under the same keys.
     */
    public static PaperAnswerCardDialogFragment newInstance(ExerciseType type,
                    IDataPolicy dataPolicy, int questionTotalCount, int curPostion, PaperInfo paperInfo) {
        PaperAnswerCardDialogFragment fragment = new PaperAnswerCardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_TYPE", type);
        bundle.putSerializable("ANSWER_CARD_DATA_POLICY", dataPolicy);
        bundle.putInt("ANSWER_CARD_QUESTION_TOTAL_COUNT", questionTotalCount);
        bundle.putInt("ANSWER_CARD_CURRENT_POSITION", curPostion);
        bundle.putSerializable("PAPER_INFO", paperInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns false when no data policy was stored, which afterCreate treats as nothing to show.
     */
    private boolean reloadArgs() {
        Bundle bundle = getArguments();
        mDataPolicy = (IDataPolicy) bundle.getSerializable("ANSWER_CARD_DATA_POLICY");
        mQuestionTotalCount = bundle.getInt("ANSWER_CARD_QUESTION_TOTAL_COUNT");
        type = (ExerciseType) bundle.getSerializable("EXERCISE_TYPE");
        curPosition = bundle.getInt("ANSWER_CARD_CURRENT_POSITION");
        paperInfo = (PaperInfo) bundle.getSerializable("PAPER_INFO");
        return mDataPolicy != null;
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        if (reloadArgs()) {
            initComponent();
            initEvent();
            initData();
        }
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    private void initEvent() {
        mTvSubmit.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }

    private void initData() {
        list = new ArrayList<>();
        final List<AnswerCardFragment.Answer> answerStates = new ArrayList<>();
        // The state map is taken from the policy only once; a map already held is reused.
        if (mAnswerStateMap == null && mDataPolicy != null) {
            mAnswerStateMap = mDataPolicy.getAnswerStateMap();
        }
        if (mAnswerStateMap != null) {
                // Keys are question indexes as strings, 0 to mQuestionTotalCount - 1; a missing
                // key yields a null state. Example with 4 questions in RACE_WRONG_EXPLAIN and
                // states RIGHT, WRONG, null, RIGHT: entries 1 and 2 are kept and keep those num
                // values.
                for (int i = 0; i < mQuestionTotalCount; i++) {
                    AnswerState state = mAnswerStateMap.get(String.valueOf(i));
                    AnswerCardFragment.Answer answer = new AnswerCardFragment.Answer();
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
                    if (i == curPosition) {
                        answer.isCur = true;
                    }
                }
        }
        // Both explain modes hide the bottom area.
        if (type == ExerciseType.RACE_WRONG_EXPLAIN
                        || type == ExerciseType.RACE_ALL_EXPLAIN) {
            llBottom.setVisibility(View.GONE);
        }
        // Only wrong-explain mode builds the list after SaveDataTasK finishes; other modes build
        // it at once.
        if (type == ExerciseType.RACE_WRONG_EXPLAIN) {
            new SaveDataTasK(answerStates).execute();
        } else {
            setDataList(answerStates);
        }
    }

    private void initComponent() {
        mLvPaperAnswerCard = (ListView) getView().findViewById(R.id.lv_paper_answer_card);
        mTvSubmit = (TextView) getView().findViewById(R.id.tv_submit);
        llBottom = getView().findViewById(R.id.ll_bottom);
        layout_2 = (RelativeLayout) getView().findViewById(R.id.layout_header);
        layout_2.setVisibility(View.VISIBLE);
        ibBack = (ImageButton) getView().findViewById(R.id.ib_back);
    }

    private void setDataList(List<AnswerCardFragment.Answer> answerStates) {
        // Nothing is built without answers and paper info, and the adapter is attached only when
        // part titles exist.
        if (answerStates != null && answerStates.size() > 0 && paperInfo != null) {
            if (list != null) {
                list.clear();
            } else {
                list = new ArrayList<>();
            }
            List<String> paperPartTitleList = paperInfo.getPaperPartTitle();
            if (paperPartTitleList != null && paperPartTitleList.size() > 0) {
                List<AnswerCardFragment.Answer> tempAnswerStates = new ArrayList<>();
                for (int i=0; i< paperPartTitleList.size(); i++) {
                    // Each part's size is the length of its question list, which must exist for
                    // every title.
                    int size = paperInfo.getPaperPartQuestionCategory().get(paperPartTitleList.get(i)).size();
                    // A part with no questions gets no title or slice but still adds 0 to the
                    // offset.
                    if (size > 0) {
                        list.add(paperPartTitleList.get(i));
                        // Slices are subList views of answerStates starting at the running offset,
                        // so the part sizes together must not exceed answerStates.size(), or
                        // subList throws. Example: parts A with 3 and B with 2 over 5 entries give
                        // [A, entries 0-2, B, entries 3-4].
                        list.add(answerStates.subList(tempAnswerStates.size(), tempAnswerStates.size() + size));
                    }
                    // tempAnswerStates serves only as the running offset for the next part.
                    tempAnswerStates.addAll(answerStates.subList(tempAnswerStates.size(), tempAnswerStates.size() + size));
                }
                if (null == adapter) {
                    adapter = new PaperAnswerCardAdapter(getActivity(), type, list, mItemClickListener);
                    mLvPaperAnswerCard.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    protected AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked list's tag is read as its part title; an unknown title gives index -1,
            // so no earlier parts are added.
            String questionTitle = (String) parent.getTag();
            int index = paperInfo.getPaperPartTitle().indexOf(questionTitle);
            int startPosition = 0;
            HashMap<String, List<Integer>> paperPartQuestionCategory = paperInfo.getPaperPartQuestionCategory();
            if (paperPartQuestionCategory != null && paperPartQuestionCategory.size() > 0) {
                for (int i=0; i< index; i++) {
                    startPosition += paperPartQuestionCategory.get(paperInfo.getPaperPartTitle().get(i)).size();
                }
            }
            // Example: parts A with 3 and B with 2 questions, tapping position 1 in B gives 3 + 1
            // = 4, posted plus one as 5.
            startPosition += position;
            EventBus.postEventSticky("QUESTION_CHANGE_POSITION",
                            Integer.valueOf(startPosition + 1));
            dismissAllowingStateLoss();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_paper_answer_sheet;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            if (mDataPolicy != null) {
                // Submitting does not close the dialog here; commitUserAnswer does that when
                // COMMIT_USER_ANSWER is received.
                mDataPolicy.doCommit(getActivity(), mQuestionTotalCount);
            }
        } else if (v.getId() == R.id.ib_back) {
            dismissAllowingStateLoss();
        }
    }

    //提交答案后关闭答题卡
    @ReceiveEvents(name = "COMMIT_USER_ANSWER")
    private void commitUserAnswer() {
        dismissAllowingStateLoss();
    }

    //从试卷各部分的题目中移除已答对的题目
    private class SaveDataTasK extends SafeAsyncTask<Void> {

        private List<AnswerCardFragment.Answer> answerStates = new ArrayList<>();

        public SaveDataTasK(List<AnswerCardFragment.Answer> answerStates) {
            this.answerStates = answerStates;
        }

        @Override
        public Void call() throws Exception {
            // Collects ids of questions whose stored answer state is RIGHT.
            List<UserAnswer> userAnswerList = DatabaseManager.getUserAnswers();
            if (userAnswerList != null && userAnswerList.size() > 0) {
                List<Integer> rightQuestionIds = new ArrayList<>();
                for (UserAnswer userAnswer : userAnswerList) {
                    if (userAnswer.getAnswerState() == AnswerState.RIGHT) {
                        rightQuestionIds.add(Integer.valueOf(userAnswer.getQuestionId()));
                    }
                }
                if (rightQuestionIds != null && rightQuestionIds.size() > 0) {
                    HashMap<String, List<Integer>> paperInfoCategory = paperInfo.getPaperPartQuestionCategory();
                    List<String> paperPartTitleList = paperInfo.getPaperPartTitle();
                    for (int i=0; i< rightQuestionIds.size(); i++) {
                        if (paperPartTitleList != null && paperPartTitleList.size() > 0) {
                            for (int j=0; j< paperPartTitleList.size(); j++) {
                                List<Integer> paperCategoryQuestionIds = paperInfoCategory.get(paperPartTitleList.get(j));
                                if (paperCategoryQuestionIds != null && paperCategoryQuestionIds.size() > 0
                                                && paperCategoryQuestionIds.contains(rightQuestionIds.get(i))) {
                                    // The argument is an Integer, so List.remove(Object) removes
                                    // by value rather than by index; each id is taken out of every
                                    // part list that contains it.
                                    paperCategoryQuestionIds.remove(rightQuestionIds.get(i));
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onSuccess(Void aVoid) throws Exception {
            super.onSuccess(aVoid);
            // Once call() completes, the entries filtered in initData are laid out by setDataList.
            setDataList(answerStates);
        }
    }
}
