/*
 * Shows one exercise question in a list and lets the user answer it, with an optional per-question
 * countdown and a notes section. afterCreate reads the question id at the given position from the
 * arguments. It loads that question from the local database, or from the server if it is not
 * cached, and hands it to SubQuestionListAdapter. Option taps come back through onItemClick, which
 * updates the selections and the answer state and then passes the answer to the subclass through
 * saveDataTask. In explanation mode it loads the user's own notes and the top notes of others,
 * first from the server and afterwards from the local loader, and renders them in the list footer
 * with an ad banner. For group questions, a panel with the shared complex body can be slid down by
 * tapping or swiping the group buttons.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.hy.android.hermes.frame.loader.util.ProviderCriteria;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.GetMyNoteAction;
import com.up91.android.exercise.action.GetOtherNoteListAction;
import com.up91.android.exercise.action.GetSingleQuestionAction;
import com.up91.android.exercise.action.ZanNote;
import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.customview.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.Advertisement;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.util.DisplayUtil;
import com.up91.android.exercise.util.FastClickUtils;
import com.up91.android.exercise.util.html.HtmlTextHelper;
import com.up91.android.exercise.view.adapter.NoteAdapter;
import com.up91.android.exercise.view.adapter.SubQuestionListAdapter;
import com.up91.android.exercise.view.common.GuideManager;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.widget.CountDownTimer;
import com.up91.android.exercise.view.widget.OptionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for the question page; subclasses implement saveDataTask. The fragment is the
 * option click listener handed to SubQuestionListAdapter, the like callback of NoteAdapter and the
 * load listener of the banner AdView.
 */
public abstract class BaseRaceQuestionFragment extends AssistFragment
        implements AdapterView.OnItemClickListener, NoteAdapter.IZanNote, AdView.ILoadAdListener{

    /**
     * Log tag, used for argument errors and the group-height trace.
     */
    private static final String TAG = "LLL-" + BaseRaceQuestionFragment.class.getName();
    protected static final int FIRST_POSITION = 1;
    /**
     * Duration in milliseconds of both the slide animation of the group panel and the fade
     * animation of the show-group button.
     */
    private static final long ANIM_LENGTH = 400;
    /**
     * Pixel limit on horizontal drift between touch down and up on the group buttons; beyond it
     * the gesture is ignored rather than treated as a vertical swipe.
     */
    private static final int TOUCH_DISTANCE = 200;
    /**
     * Number of other users' notes requested from the server, and also the cap on how many of them
     * displayList shows.
     */
    private static final int TOP_THREE = 3;
    protected ProgressBarCircularIndeterminate mPbLoading;
    private ProgressBarCircularIndeterminate mPbLoadNoteData;
    private TextView mTvTip;
    private ListView mListView;
    private OptionListView mLvNote;
    private LinearLayout mLlNoteLayout;
    private View mLoaderView;
    /**
     * Footer of the question list; holds the note area, the write-note button, the note loading
     * state and the ad banner.
     */
    protected View mBottomView;
    /**
     * Footer of the inner note list, carrying the check-all-notes button.
     */
    private View mNoteBottomView;
    private View mHeaderView;
    private TextView mTvWriteNote;
    private TextView mTvCheckAllNote;
    private RelativeLayout mRlLoadNoteData;
    private TextView mTvHasNoNoteData;
    private AdView vpBanner;
    private LinearLayout mLlBanner;

    private View mHeaderLine;

    private TextView mTvQuestionPosition;
    private TextView mTvQuestionTotal;
    private TextView mTvQuestionType;

    private CountDownTimer mQuestionTimer;

    private RelativeLayout mRlGroupView;
    private ImageButton mIbShowGroup;
    private ImageButton mIbHideGroup;
    private ScrollView mSvGroup;
    private TextView mTvHeaderComplex;
    private TextView mTvScrollViewComplex;

    /**
     * Touch coordinates recorded on ACTION_DOWN and ACTION_UP by mTouchListener and compared to
     * decide the swipe direction.
     */
    private float mDownX, mDownY, mUpX, mUpY;

    protected SubQuestionListAdapter mSubQuestionListAdapter;
    protected QuestionParam mQuestionParam;
    protected Question mQuestion;
    protected boolean mAutoNextPage;
    protected int mQuestionPosition; // 从questionIds中取该位置的question进行显示

    private List<Integer> mQuestionIds;
    /**
     * Id taken from mQuestionIds at mQuestionPosition; it is also looked up in the full id list to
     * number the header.
     */
    private int mQuestionId;
    private NoteAdapter adapter;
    /**
     * Adapter data for NoteAdapter, with own notes first and then up to three others. NoteAdapter
     * keeps this reference, so displayList clears and refills it in place instead of replacing it.
     */
    private List<Object> list;
    private List<Note> myNoteList;
    private List<Note> otherNoteList;

    /**
     * Stays true until the type guide dialog has been shown once by applyQuestion.
     */
    protected boolean mHasGuideDialog = true;
    /**
     * Holds the result of the group-point guide call; once it is true, the scroll listener stops
     * asking for that guide.
     */
    private boolean mHasGuidePointDialog;
    /**
     * Only read in this class; it gates the first-time guide dialog and the start of the
     * per-question timer.
     */
    protected boolean mIsVisibleToUser;
    protected long beginTime = -1;
    /**
     * One listener shared by the show/hide group buttons, the write-note button and the
     * check-all-notes footer; it dispatches on the view id.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ib_show_group) {
                isShowGroupComplex(true);
                showButton(false);
            } else if (id == R.id.ib_hide_group) {
                isShowGroupComplex(false);
                showGroupPoint(true);
            } else if (id == R.id.tv_check_all_note) {
                // Opens the full note list for the current course and question; mQuestion must
                // already be loaded when this runs.
                NoteFragment fragment = NoteFragment.getInstance(
                        AssistModule.INSTANCE.getUserState().getCurrCourseId(), mQuestion.getQuestionId());
                fragment.show(getChildFragmentManager(), null);
            } else if (id == R.id.tv_write_note) {
                editMyNote();
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question;
    }


    /**
     * initView must run first because showMsg, used on bad arguments, relies on mListView and
     * mLoaderView. initHeaderView needs mQuestionParam from reloadArgs, and initData must create
     * the note lists before any question or note callback can touch them.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        // On bad arguments only an error text is shown, with no retry listener; the header and the
        // data lists stay uninitialised.
        if (!reloadArgs()) {
            showMsg(getResources().getString(R.string.question_load_fail), null);
            return;
        }
        initHeaderView();
        initData();
        getLocalQuestion(mQuestionId);
    }

    private void initData() {
        list = new ArrayList<>();
        myNoteList = new ArrayList<>();
        otherNoteList = new ArrayList<>();
    }

    /**
     * Returns false if the bundle, the QuestionParam or its id list is missing. The position is
     * not range-checked, so an out-of-range position throws from get. Example: ids [11, 22, 33]
     * with position 1 gives mQuestionId 22.
     */
    private boolean reloadArgs() {
        Bundle args = getArguments();
        if (args == null) {
            Log.e(TAG, "bundle is null");
            return false;
        }
        mQuestionParam = (QuestionParam) args.getSerializable("EXERCISE_CONTAINER");
        if (mQuestionParam == null) {
            Log.e(TAG, "mQuestionParam is null");
            return false;
        }
        mQuestionPosition = mQuestionParam.getPosition();
        mQuestionIds = mQuestionParam.getQuestionIds();
        if (mQuestionIds == null) {
            Log.e(TAG, "mQuestionIds is null");
            return false;
        }
        mQuestionId = mQuestionIds.get(mQuestionPosition);
        return true;
    }

    /**
     * Inflates the question header and the two footers and looks up the note and banner views
     * inside the footer layouts, not in the fragment root.
     */
    private void initView() {
        mPbLoading = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loader);
        mListView = (ListView) getView().findViewById(R.id.lv_question_body);
        mListView.setOnScrollListener(mScrollListener);

        mLoaderView = getView().findViewById(R.id.vg_quiz_body_loading);
        mTvTip = (TextView) getView().findViewById(R.id.tv_loading_content);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mHeaderView = inflater.inflate(R.layout.list_header_question, null);
        mBottomView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom, null);
        mNoteBottomView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom_note, null);

        mLvNote = (OptionListView) mBottomView.findViewById(R.id.lv_note);
        mLlNoteLayout = (LinearLayout) mBottomView.findViewById(R.id.ll_note_layout);
        mTvWriteNote = (TextView) mBottomView.findViewById(R.id.tv_write_note);
        mTvCheckAllNote = (TextView) mNoteBottomView.findViewById(R.id.tv_check_all_note);

        mPbLoadNoteData = (ProgressBarCircularIndeterminate) mBottomView.findViewById(R.id.pb_load_note_data);
        mRlLoadNoteData = (RelativeLayout) mBottomView.findViewById(R.id.rl_load_note_data);
        mTvHasNoNoteData = (TextView) mBottomView.findViewById(R.id.tv_has_no_note_data);

        vpBanner = (AdView) mBottomView.findViewById(R.id.ad_bander);
        mLlBanner = (LinearLayout) mBottomView.findViewById(R.id.ll_banner);

        // Header and footer are attached before applyQuestion sets the adapter. Position 0 of
        // mListView is therefore the question header, which the scroll listener relies on.
        mListView.addFooterView(mBottomView);
        mListView.addHeaderView(mHeaderView);
        mLvNote.addFooterView(mNoteBottomView);

        mTvHeaderComplex = (TextView) mHeaderView.findViewById(R.id.tv_question_complex);

        vpBanner.setLoadAdListener(this);
        mTvWriteNote.setOnClickListener(mClickListener);
        mTvCheckAllNote.setOnClickListener(mClickListener);
        // Because displayList puts own notes first, a position below myNoteList's size is one of
        // the user's own notes. Only those open the edit dialog; the last argument is false
        // because own notes exist. Taps on other users' notes do nothing.
        mLvNote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (myNoteList != null && myNoteList.size() > 0 && position < myNoteList.size()) {
                    int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
                    NoteEditDialogFragment dialogFragment = NoteEditDialogFragment.getInstance(
                            ((Note) list.get(position)).getContent(),courseId, mQuestion.getQuestionId(),false);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), null);
                }
            }
        });
    }

    /**
     * Event handler that reloads the notes from the local database when a note changes.
     */
    @ReceiveEvents(name = "UPDATE_NOTE")
    private void upDateNote(){
        localNoteData();
    }

    /**
     * The countdown view is bound only when the show policy asks for a sub timer. Otherwise
     * mQuestionTimer stays null, so every later timer use is guarded by the same policy check.
     */
    private void initHeaderView() {
        mTvQuestionPosition = (TextView) getView().findViewById(R.id.tv_header_position);
        mTvQuestionTotal = (TextView) getView().findViewById(R.id.tv_header_total);
        mTvQuestionType = (TextView) getView().findViewById(R.id.tv_header_question_type);
        if (mQuestionParam.getShowPolicy().isShowSubTimer()) {
            mQuestionTimer = (CountDownTimer) getView().findViewById(R.id.tv_header_question_timer);
            mQuestionTimer.setVisibility(View.VISIBLE);
            mQuestionTimer.setTimeOutListener(mTimeoutListener);
        }

        mRlGroupView = (RelativeLayout) getView().findViewById(R.id.ll_group);
        mSvGroup = (ScrollView) getView().findViewById(R.id.sv_group_text);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mSvGroup.getLayoutParams(); //取控件mSvGroup当前的布局参数
        // This starting height is replaced by setGroupHeight each time the panel is shown.
        linearParams.height = CommonUtils.getDisplayHeight(getActivity());// 控件的高设成屏幕高度
        mSvGroup.setLayoutParams(linearParams); //使设置好的布局参数应用到控件mSvGroup
        mTvScrollViewComplex = (TextView) getView().findViewById(R.id.tv_scroll_view_complex);
        mIbShowGroup = (ImageButton) getView().findViewById(R.id.ib_show_group);
        mIbHideGroup = (ImageButton) getView().findViewById(R.id.ib_hide_group);
        mHeaderLine = getView().findViewById(R.id.question_header_line);

        mIbShowGroup.setOnClickListener(mClickListener);
        mIbHideGroup.setOnClickListener(mClickListener);
        mIbShowGroup.setOnTouchListener(mTouchListener);
        mIbHideGroup.setOnTouchListener(mTouchListener);
    }

    /**
     * 保存答题时间
     *
     * @param question :当前所做的题目
     */
    protected void saveSpeedTime(Question question) {
        // Acts only when the sub timer is enabled and bound. The timer reading is copied in and
        // the timer stopped only while the stored cost is below the question's limit. Example: a
        // limit of 60 with 20 stored takes the timer's current value, while 60 stored is kept as
        // is. The answer is saved in both cases.
        if (mQuestionParam.getShowPolicy().isShowSubTimer() && mQuestionTimer != null) {
            UserAnswer userAnswer = question.getUserAnswer();
            if (userAnswer.getCostSeconds() < question.getCompletionSeconds()) {
                userAnswer.setCostSeconds(mQuestionTimer.getCurTime());
                mQuestionTimer.stop();
            }
            userAnswer.save();
        }
    }

    /**
     * 显示秒表信息
     *
     * @param question
     */
    protected void showSubTimer(Question question) {
        // Resumes the countdown from the seconds already stored for this question. Example: a
        // limit of 90 with 30 stored starts the timer at 30 out of 90; with 90 or more stored, it
        // shows the timeout state instead. No stored answer counts as 0.
        if (mIsVisibleToUser) {
            UserAnswer userAnswer = DatabaseManager.getUserAnswer(question.getQuestionId());
            int userSeconds = 0;
            if (userAnswer != null) {
                userSeconds = userAnswer.getCostSeconds();
            }
            if (userSeconds < question.getCompletionSeconds()) {
                mQuestionTimer.setTotalTime(question.getCompletionSeconds());
                mQuestionTimer.start(userSeconds);
            } else {
                mQuestionTimer.showTimeOut();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are rejected with a message when the whole exercise has timed out, or when this
        // question's own timer has expired under the sub-timer policy.
        if (mQuestionParam.getShowPolicy().isTimeOut()) {
            showMessage(getResources().getString(R.string.exercise_time_out));
            return;
        }
        if (mQuestionParam.getShowPolicy().isShowSubTimer() && mQuestion.isSubTimeOut()) {
            showMessage(getResources().getString(R.string.speed_time_out));
            return;
        }
        // Double taps within the debounce window are dropped, so one tap cannot toggle an option
        // twice.
        if (!FastClickUtils.isFastDoubleClick()) {
            // The option list is tagged with its SubQuestion, which links the tapped row back to
            // its data.
            SubQuestion subQuestion = (SubQuestion) parent.getTag();
            List<Boolean> optionSelects = subQuestion.getOptionSelects();
            if (optionSelects != null) {
                // Single choice flips the tapped option and clears every other one, so tapping the
                // selected option again deselects it. Example: [F, T, F] with a tap on 0 gives [T,
                // F, F]; another tap on 0 gives [F, F, F].
                if (subQuestion.isSingleChoice()) {
                    optionSelects.set(position, !optionSelects.get(position));
                    for (int i = 0; i < optionSelects.size(); i++) {
                        if (optionSelects.get(i) && i != position) {
                            optionSelects.set(i, false);
                        }
                    }
                } else {
                    optionSelects.set(position, !optionSelects.get(position));
                }
                // Refreshes only the row group of this sub-question, found by its index in the
                // question.
                mSubQuestionListAdapter.updateOptionSelectStatus(
                        mQuestion.getSubQuestions().indexOf(subQuestion));
                // Passes the option's new state, after the toggle, to the question's answer check.
                mQuestion.checkAnswer(subQuestion, position, optionSelects.get(position));
                UserAnswer userAnswer = mQuestion.getUserAnswer();
                // A group question counts as done if any sub-question has any option selected.
                // Other types look only at the tapped sub-question.
                if(mQuestion.getBaseQuestionType() == QuestionType.GROUP){
                    boolean isDone = false;
                    for(SubQuestion sub : mQuestion.getSubQuestions()){
                        if(sub.getOptionSelects() != null && sub.getOptionSelects().contains(true)){
                            isDone = true;
                            break;
                        }
                    }
                    if(!isDone){
                        userAnswer.setAnswerState(AnswerState.NONE);
                    }else{
                        userAnswer.setAnswerState(AnswerState.DONE);
                    }
                }
                else if (!subQuestion.getOptionSelects().contains(true)) {
                    userAnswer.setAnswerState(AnswerState.NONE);
                } else {
                    userAnswer.setAnswerState(AnswerState.DONE);
                }
                // The next page is flagged for automatic paging only when a single-choice option
                // was just turned on and the question is not a group; deselecting or multiple
                // choice clears the flag.
                if (subQuestion.isSingleChoice() && optionSelects.get(position)
                        && !mQuestion.isGroup()) {
                    // 单选且该子题没有组干
                    mAutoNextPage = true;
                } else {
                    mAutoNextPage = false;
                }

                // Hands over the answer with its state already set; the subclass decides how to
                // persist it.
                saveDataTask(userAnswer);
            }
        }
    }

    private void showLoader() {
        mListView.setVisibility(View.GONE);
        mLoaderView.setVisibility(View.VISIBLE);
        // Clears any retry listener left by an earlier showMsg.
        mLoaderView.setOnClickListener(null);
        mTvTip.setText(R.string.loading);
    }

    private void hideLoader() {
        mListView.setVisibility(View.VISIBLE);
        mLoaderView.setVisibility(View.GONE);
        mLoaderView.setOnClickListener(null);
    }

    /**
     * Replaces the list with a message; the loader spinner is hidden. A null listener leaves the
     * current click listener unchanged, which is none after showLoader or hideLoader.
     */
    private void showMsg(String message, View.OnClickListener listener) {
        mListView.setVisibility(View.GONE);
        mLoaderView.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
        if (listener != null) {
            mLoaderView.setOnClickListener(listener);
        }
        mTvTip.setText(message);
    }

    /**
     * 从本地数据库获取单个习题
     *
     * @param questionId
     */
    private void getLocalQuestion(final int questionId) {
        // A cached question also gets a companion collect-type record with the same collect
        // result, uid and id, unless one already exists. UPDATE_COLLECTION is then posted before
        // the question is applied; a cache miss falls through to the server.
        showLoader();
        final Question question = DatabaseManager.getQuestion(questionId);
        if (question != null) {
            Question tempQuestion = DatabaseManager.getCollectQuestion(questionId);
            if(tempQuestion == null){
                Question newQuestion = new Question();
                newQuestion.setCollectResult(question.getCollectResult());
                newQuestion.setUid(question.getUid());
                newQuestion.setQuestionId(question.getQuestionId());
                newQuestion.setIsCollectType(true);
                newQuestion.save();
            }
            EventBus.postEvent("UPDATE_COLLECTION");
            applyQuestion(mQuestionParam, question);
        } else {
            getRemoteSingleQuestion(questionId);
        }
    }

    /**
     * 获取单个习题
     *
     * @param questionId
     */
    private void getRemoteSingleQuestion(final int questionId) {
        // A null response shows the error without retry. A request failure shows the error and
        // makes the message area retry the same question id when tapped.
        postAction(new GetSingleQuestionAction(mQuestionParam.getCourseId(), questionId),
                new RequestCallback<Question>() {
                    @Override
                    public void onSuccess(Question question) {
                        if (question == null) {
                            showMsg(getResources().getString(R.string.question_load_fail),
                                    null);
                            return;
                        }
                        hideLoader();
                        applyQuestion(mQuestionParam, question);
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        showMsg(getResources().getString(R.string.question_load_fail),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getRemoteSingleQuestion(questionId);
                                    }
                                });
                    }
                });
    }

    /**
     * 适配习题
     *
     * @param questionParam
     * @param question
     */
    private void applyQuestion(QuestionParam questionParam, Question question) {
        // The question is stored before the null and detached-activity checks, so mQuestion can be
        // null after an early return.
        hideLoader();
        this.mQuestion = question;
        if (getActivity() == null || question == null) {
            return;
        }

        // The type guide is shown at most once, only while visible and never in explanation mode.
        if (mIsVisibleToUser && mHasGuideDialog && !mQuestionParam.getShowPolicy().isShowExplanation()) {// 第一次进入界面显示提示框
            GuideManager.isShowGuideDialog(getActivity(), question.getBaseQuestionType());
            mHasGuideDialog = false;
        }

        mQuestionParam.getShowPolicy().setStartResponse(true);
        applyQuestionHeader(question);
        // The timer is started only if not already running; mQuestionTimer is non-null here
        // because the same policy bound it in initHeaderView.
        if (mQuestionParam.getShowPolicy().isShowSubTimer() && !mQuestionTimer.isRunning()) {
            showSubTimer(question);
        }
        // A new adapter is built for every applied question, with this fragment as the option
        // click listener.
        mSubQuestionListAdapter = new SubQuestionListAdapter(getActivity(),
                questionParam, question, this);
        mListView.setAdapter(mSubQuestionListAdapter);

        // Notes appear only for explain exercise types. Once the server has been asked for this
        // question, the cached local rows are used instead.
        if (mQuestionParam.getExerciseType().isExplain()) {
            if (mQuestion.isHasGetNoteData()) {// 该题笔记信息已经从后台获取更新了
                localNoteData();
            } else {
                getMyNote();
            }
        }
    }

    /**
     * 得到本人的笔记list
     */
    protected void getMyNote() {
        // Fetches own notes first and then others in a chain. Both success and failure move on to
        // getOtherNote, so displayList always runs once both requests finish.
        mLlNoteLayout.setVisibility(View.VISIBLE);
        mPbLoadNoteData.startDisplay();
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        postAction(new GetMyNoteAction(courseId, mQuestion.getQuestionId()),
                new RequestCallback<ArrayList<Note>>() {
                    @Override
                    public void onSuccess(ArrayList<Note> notes) {
                        if (notes != null && notes.size() > 0) {
                            // myNoteList is replaced by the returned list only when it is
                            // non-empty; a null or empty result keeps the previous notes.
                            myNoteList.clear();
                            myNoteList = notes;
                        }
                        getOtherNote();
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        getOtherNote();
                    }
                });
    }

    /**
     * The question is marked as having its note data fetched and saved even on failure, so later
     * loads go to localNoteData instead of the network.
     */
    private void getOtherNote() {
        postAction(new GetOtherNoteListAction(mQuestion.getQuestionId(), TOP_THREE),
                new RequestCallback<ArrayList<Note>>() {
                    @Override
                    public void onSuccess(ArrayList<Note> notes) {
                        if (notes != null && notes.size() > 0) {
                            otherNoteList.clear();
                            otherNoteList = notes;
                        }
                        displayList();
                        mQuestion.setHasGetNoteData(true);
                        mQuestion.save();
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        mQuestion.setHasGetNoteData(true);
                        mQuestion.save();
                        displayList();
                    }
                });
    }

    /**
     * 显示笔记列表
     */
    private void displayList() {
        // Rebuilds the merged list. Example: 1 own note and 5 others give 4 rows, the own note
        // followed by the first three others.
        list.clear();
        if (myNoteList != null && myNoteList.size() > 0) {
            list.addAll(myNoteList);
        }
        if (otherNoteList != null && otherNoteList.size() > 0) {
            if (otherNoteList.size() > TOP_THREE) {
                list.addAll(otherNoteList.subList(0, TOP_THREE));
            } else {
                list.addAll(otherNoteList);
            }
        }

        if (list != null && list.size() > 0) {
            mRlLoadNoteData.setVisibility(View.GONE);
            // The adapter is created once with the shared list; later calls only notify it, since
            // the list is refilled in place.
            if (adapter == null) {
                adapter = new NoteAdapter(getActivity(), list);
                mLvNote.setAdapter(adapter);
                adapter.setIZanNote(this);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no notes at all, the spinner is hidden and the empty text is shown.
            mPbLoadNoteData.setVisibility(View.GONE);
            mTvHasNoNoteData.setVisibility(View.VISIBLE);
        }

        // Refreshes the question adapter so the footer with the notes redraws.
        showBanner();
        mSubQuestionListAdapter.notifyDataSetChanged();
    }

    /**
     * 直接从本地获取笔记信息
     */
    protected void localNoteData() {
        // Queries local Note rows for the current user, question and course through a restarted
        // loader. Each database change triggers onUpdate again.
        final ProviderCriteria pc = new ProviderCriteria("uid",
                AssistModule.INSTANCE.getUserState().
                        getUserId())
                .addEq("questionId", mQuestion.getQuestionId())
                .addEq("courseId", AssistModule.INSTANCE.getUserState().getCurrCourseId());
        getLoaderManager().restartLoader(
                genLoaderId(), null, new BasicListLoader<Note>(Note.class, new IUpdateListener<List<Note>>() {
            @Override
            public void onUpdate(List<Note> notes) {
                // Rows are split by note type; rows of any other type are ignored. A type with no
                // rows keeps its previous list, so empty results never clear notes already shown.
                if (notes != null && notes.size() > 0) {
                    List<Note> tempMyNoteList = new ArrayList<>();
                    List<Note> tempOtherNoteList = new ArrayList<>();
                    for (Note note : notes) {
                        if (note.getNoteType().equals("MY_NOTE_TYPE")) {
                            tempMyNoteList.add(note);
                        } else if (note.getNoteType().equals("OTHER_NOTE_TYPE")) {
                            tempOtherNoteList.add(note);
                        }
                    }
                    if (tempMyNoteList != null && tempMyNoteList.size() > 0) {
                        myNoteList.clear();
                        myNoteList.addAll(tempMyNoteList);
                    }
                    if (tempOtherNoteList != null && tempOtherNoteList.size() > 0) {
                        otherNoteList.clear();
                        otherNoteList = tempOtherNoteList;
                    }
                }
                // Ensures the note area is visible before rendering, as getMyNote does on the
                // server path.
                mLlNoteLayout.setVisibility(View.VISIBLE);
                displayList();
            }
        }).setSelection(pc.getWhereClause(), pc.getWhereParams()));
    }

    /**
     * 填写顶部的内容
     *
     * @param question
     */
    private void applyQuestionHeader(Question question) {
        // The number is the 1-based index of mQuestionId in the full id list, not
        // mQuestionPosition. Example: all ids [5, 8, 13] and question 13 give "3" and "/3". An id
        // missing from the list would show "0".
        View headerView = getView().findViewById(R.id.rl_header);
        headerView.setVisibility(View.VISIBLE);
        // 更新当前习题序号
        mTvQuestionPosition.setText(
                "" + (mQuestionParam.getAllQuestionIds().indexOf(mQuestionId) + 1));
        // 更新总习题数
        mTvQuestionTotal.setText("/" + mQuestionParam.getAllQuestionIds().size());
        // 更新习题类型
        mTvQuestionType.setText(QuestionType.getTypeName(question.getBaseQuestionType()));

        // Group questions show their complex body if it is non-empty. Others show the first
        // sub-question's body, so they need at least one sub-question.
        if (question.isGroup()) {
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                // set title
                HtmlTextHelper.setHtmlTextAndImageLightBox(mTvHeaderComplex, 0, question.getComplexBody(), getActivity(), true);
            }
        } else {
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvHeaderComplex, 0, question.getSubQuestions().get(0).getBody(), getActivity(), true);
        }
    }

    /**
     * 编辑自己的笔记
     *
     */
    private void editMyNote() {
        // Edits the first own note. Without own notes, an empty text is passed with the empty flag
        // true.
        boolean isMyEmpty = true;
        String myNoteContent = "";
        if (myNoteList != null && myNoteList.size() > 0) {
            isMyEmpty = false;
        }
        if (myNoteList != null && myNoteList.size() > 0) {
            myNoteContent = myNoteList.get(0).getContent();
        }
        NoteEditDialogFragment dialogFragment = NoteEditDialogFragment.getInstance(myNoteContent, AssistModule.INSTANCE.getUserState().getCurrCourseId(),
                mQuestion.getQuestionId(),isMyEmpty);
        dialogFragment.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Second handler for the same event; it also reloads the notes from the local database.
     */
    @ReceiveEvents(name = "UPDATE_NOTE")
    private void updateNoteData(){
        localNoteData();
    }

    /**
     * 是否显示复杂题
     *
     * @param isShow
     */
    private void isShowGroupComplex(boolean isShow) {
        // Each branch runs only from the opposite visibility state, so repeated calls do nothing.
        // Showing slides the panel down from one full height above its place, hiding slides it
        // back up. On show, the panel height is recomputed and the complex body is rendered into
        // the scroll view.
        if (isShow && mRlGroupView.getVisibility() == View.INVISIBLE) {
            Animation showAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            showAction.setDuration(ANIM_LENGTH);
            mRlGroupView.startAnimation(showAction);
            mRlGroupView.setVisibility(View.VISIBLE);
            setGroupHeight();
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvScrollViewComplex, 0, mQuestion.getComplexBody(), getActivity(), true);
        } else if (!isShow && mRlGroupView.getVisibility() == View.VISIBLE) {
            Animation hideAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            hideAction.setDuration(ANIM_LENGTH);
            mRlGroupView.startAnimation(hideAction);
            mRlGroupView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示小点的隐藏与显示
     *
     * @param isShow
     */
    private void showGroupPoint(boolean isShow) {
        // Fades the show-group button in or out together with the header divider line.
        if (isShow) {
            AlphaAnimation show = new AlphaAnimation(0, 1);
            show.setDuration(ANIM_LENGTH);
            mIbShowGroup.startAnimation(show);
            mIbShowGroup.setVisibility(View.VISIBLE);
            mHeaderLine.setVisibility(View.VISIBLE);
        } else {
            AlphaAnimation hidden = new AlphaAnimation(1, 0);
            hidden.setDuration(ANIM_LENGTH);
            mIbShowGroup.startAnimation(hidden);
            mIbShowGroup.setVisibility(View.GONE);
            mHeaderLine.setVisibility(View.GONE);
        }
    }

    /**
     * Same visibility switch as showGroupPoint, but without animation.
     */
    private void showButton(boolean isShow) {
        if (isShow) {
            mIbShowGroup.setVisibility(View.VISIBLE);
            mHeaderLine.setVisibility(View.VISIBLE);
        } else {
            mIbShowGroup.setVisibility(View.GONE);
            mHeaderLine.setVisibility(View.GONE);
        }
    }

    /**
     * Height is the header complex text height plus 10 dp, capped at the display height. Example:
     * 600 px text with 10 dp equal to 30 px gives 630 on a 1920 px screen, while 2000 px text is
     * capped at 1920. It depends on mTvHeaderComplex already being laid out.
     */
    private void setGroupHeight() {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mSvGroup.getLayoutParams(); //取控件mSvGroup当前的布局参数
        int displayHeight = CommonUtils.getDisplayHeight(getActivity());
        int groupTextHeight = mTvHeaderComplex.getHeight() + DisplayUtil.dip2px(getActivity(), 10f);
        linearParams.height = groupTextHeight > displayHeight ? displayHeight : groupTextHeight;// 高度不超过屏幕高度
        Log.i(TAG, " displayHeight = " + displayHeight + " groupTextHeight = " + groupTextHeight + " mQuestionPosition =  " + mQuestionPosition);
        mSvGroup.setLayoutParams(linearParams); //使设置好的布局参数应用到控件mSvGroup
    }

    /**
     * Drives the group button from the scroll position. At first position 0 the question header
     * with the complex body is on screen, so the panel and button are hidden. Further down, a
     * group question shows the button unless the panel is open, and asks for the group-point guide
     * once outside explanation mode.
     */
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (mQuestion != null) {
                if (mQuestion.isGroup()) {
                    if (mListView.getFirstVisiblePosition() == 0) {
                        isShowGroupComplex(false);
                        showButton(false);
                    } else if (mRlGroupView.getVisibility() != View.VISIBLE) {
                        showButton(true);
                        if (!(mQuestionParam.getShowPolicy().isShowExplanation())
                                && !mHasGuidePointDialog) {
                            mHasGuidePointDialog = GuideManager.isShowGroupPointGuideDialog(getActivity(),
                                    mQuestion.getBaseQuestionType());
                        }
                    }
                } else {
                    // Non-group questions only toggle the header divider line at the same scroll
                    // threshold.
                    if (mListView.getFirstVisiblePosition() == 0) {
                        mHeaderLine.setVisibility(View.GONE);
                    } else if (mRlGroupView.getVisibility() != View.VISIBLE) {
                        mHeaderLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Reads vertical swipes on the group buttons. Upward movement (down Y greater than up Y)
     * closes the panel and fades the button in; downward movement opens the panel. Zero vertical
     * movement does nothing here. Returning false leaves normal handling, including clicks, to the
     * view.
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = motionEvent.getX();
                    mDownY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    mUpX = motionEvent.getX();
                    mUpY = motionEvent.getY();
                    if (Math.abs(mDownX - mUpX) > TOUCH_DISTANCE) {
                        break;
                    }
                    if ((mDownY - mUpY) > 0) {
                        isShowGroupComplex(false);
                        showGroupPoint(true);
                    } else if ((mDownY - mUpY) < 0) {
                        isShowGroupComplex(true);
                        showButton(false);
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * When the countdown ends, the elapsed time is stored through saveSpeedTime.
     */
    private CountDownTimer.OnTimeOutListener mTimeoutListener = new CountDownTimer.OnTimeOutListener() {
        @Override
        public void onTimeOut() {
            saveSpeedTime(mQuestion);
        }
    };

    /**
     * The like count and flag change only when the result code is 3. Example: count 5 and not
     * liked become 6 and liked; liked again becomes 4 and unliked. The like button is found by the
     * note's user id tag and restyled. The note is saved and the list refreshed for any non-null
     * result.
     */
    @Override
    public void zan(final Note note) {
        mPbLoading.startDisplay();
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        postAction(new ZanNote(courseId, String.valueOf(note.getUserId()),
                mQuestion.getQuestionId()), new RequestCallback<RequestIntResult>() {
            @Override
            public void onSuccess(RequestIntResult requestIntResult) {
                mPbLoading.cancelDisplay();
                if (requestIntResult != null) {
                    if (requestIntResult.getResult() == 3) {
                        if (note.isHasUserDigg()) {
                            note.setDigCount(note.getDigCount() - 1);
                        } else {
                            note.setDigCount(note.getDigCount() + 1);
                        }
                        note.setHasUserDigg(!note.isHasUserDigg());
                    }
                    TextView mTvZan = (TextView) mLvNote.findViewWithTag(note.getUserId());
                    if (mTvZan != null) {
                        if (note.isHasUserDigg()) {
                            mTvZan.setBackgroundResource(R.drawable.ic_note_zan_click);
                            mTvZan.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            mTvZan.setBackgroundResource(R.drawable.ic_note_zan_normal);
                            mTvZan.setTextColor(getResources().getColor(R.color.exercise_blue));
                        }
                    }

                    note.save();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                mPbLoading.cancelDisplay();
                // On failure, the note is left unchanged and the error message is shown.
                showMessage(errorType.getMessage());
            }
        });
    }

    /**
     * Called after each accepted option tap, with the selections, the answer state and
     * mAutoNextPage already updated.
     */
    protected abstract void saveDataTask(UserAnswer userAnswer);

    /**
     * Uses the ad list held statically by BaseRaceExerciseFragment. Data is given to the AdView
     * only while it has none, so later note refreshes do not reset it. The 0.1875 factor is passed
     * to resetSize, and the banner is hidden when there are no ads.
     */
    private void showBanner() {
        List<Advertisement.AdvertisementItem> adItemList = BaseRaceExerciseFragment.adItemList;
        if (adItemList != null && adItemList.size() > 0) {
            if (vpBanner.getAdList() == null || vpBanner.getAdList().size() <= 0) {
                vpBanner.setData(adItemList);
                vpBanner.resetSize(0.1875F);
                mLlBanner.setVisibility(View.VISIBLE);
            }
        } else {
            mLlBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void ivLoadSuccess() {

    }

    /**
     * Hides the banner area when the ad image fails to load.
     */
    @Override
    public void ivIsLoadFail() {
        if (mLlBanner != null) {
            mLlBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void ivHasClick() {

    }
}
