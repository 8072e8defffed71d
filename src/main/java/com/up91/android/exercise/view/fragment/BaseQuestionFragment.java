/*
 * Abstract base fragment for one exercise question page: it reads a QuestionParam from the
 * arguments, picks the question id at the given position, and loads that question from the local
 * database or, failing that, by a remote action, then passes it to the subclass through
 * applyQuestion. The page is a ListView whose header holds the group text and whose footer holds
 * the commit button, a notes list and an ad banner. Option clicks toggle selections, update the
 * answer state and call the subclass's saveDataTasK. Notes are fetched by chaining my-note and
 * other-note requests, or reloaded from the local store on UPDATE_NOTE events, then merged by
 * displayList. The listeners and note methods read mQuestion and mSubQuestionListAdapter, which
 * this class never assigns, so they must be set before those run.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.SharedPrefCache;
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
import com.up91.android.exercise.service.model.BrushQuestionData;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.util.DisplayUtil;
import com.up91.android.exercise.util.html.HtmlTextHelper;
import com.up91.android.exercise.view.adapter.NoteAdapter;
import com.up91.android.exercise.view.adapter.QuestionListAdapter;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuestionFragment extends AssistFragment implements NoteAdapter.IZanNote, AdView.ILoadAdListener {
    /**
     * Log tag built from BrushQuestionFragment's class name, not this class's, with a fixed
     * prefix.
     */
    private static final String TAG = "LLL-" + BrushQuestionFragment.class.getName();
    /**
     * Duration in milliseconds for the slide and fade animations of the group panel and its handle
     * button.
     */
    private static final long ANIM_LENGTH = 400;
    protected static final int FIRST_POSITION = 1;
    /**
     * Serves both as the count asked of the other-notes request and as the cap on other notes
     * shown by displayList.
     */
    private static final int TOP_THREE = 3;
    /**
     * Horizontal travel, in pixels, beyond which a touch on the group buttons is not treated as a
     * vertical swipe.
     */
    private static final int TOUCH_DISTANCE = 200;
    // 所有习题类型需要共有的
    protected QuestionParam mQuestionParam;
    protected QuestionListAdapter mSubQuestionListAdapter;
    protected Question mQuestion;
    private SharedPrefCache<Long, BrushQuestionData> spBrushQuestionData;
    protected View mBottomView;
    private View mNoteBottomView;
    protected Button mBtnCommit;
    private ListView mLvNote;
    private TextView mTvCheckAllNote;
    private ProgressBarCircularIndeterminate mPbLoadNoteData;
    private RelativeLayout mRlLoadNoteData;
    private TextView mTvHasNoNoteData;
    protected ListView mListView;
    protected TextView mTvQuestionPosition;
    protected TextView mTvQuestionTotal;
    protected TextView mTvQuestionType;
    /**
     * Merged rows for NoteAdapter, my notes first. The adapter keeps this same instance, so
     * displayList clears and refills it instead of replacing it.
     */
    private List<Object> list;
    /**
     * Other users' notes; replaced by the list from a fetch or a local load, and left as it was
     * when that source is empty.
     */
    private List<Note> otherNoteList;
    /**
     * The current user's notes; editMyNote treats element 0 as the note to edit.
     */
    private List<Note> myNoteList;
    private NoteAdapter adapter;
    protected int mQuestionPosition;
    /**
     * Question ids of the whole exercise; mQuestionPosition indexes into it.
     */
    private List<Integer> mQuestionIds;
    protected int mQuestionId;
    protected boolean mHasGuideDialog = true;// 是否需要提示，默认为true,true为需要提示，false为不需要提示
    protected boolean mHasGuidePointDialog;
    protected boolean mIsVisibleToUser;
    protected RelativeLayout mRlGroupView;
    private ScrollView mSvGroup;
    private TextView mTvScrollViewComplex;
    protected TextView mTvHeaderComplex;
    private ImageButton mIbShowGroup;
    private ImageButton mIbHideGroup;
    protected View mHeaderLine;
    protected ProgressBarCircularIndeterminate mPbLoading;
    private AdView vpBanner;
    private LinearLayout mLlBanner;
    /**
     * Start time in milliseconds; answer cost is whole seconds from this value to the moment of
     * answering or committing.
     */
    protected long beginTime;
    private long endTime;
    private LinearLayout mLlNoteLayout;
    private View mHeaderView;
    private View mLoaderView;
    private TextView mTvTip;
    /**
     * Handles a tap on an option row of a sub-question list: toggles the option, records the
     * answer on mQuestion, recomputes the answer state, and then persists through saveDataTasK.
     */
    protected AdapterView.OnItemClickListener mCheckedOptionListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each option ListView carries its SubQuestion as tag; the same tag is used below to
            // find the list again.
            SubQuestion subQuestion = (SubQuestion) parent.getTag();
            List<Boolean> optionSelects = subQuestion.getOptionSelects();
            // A sub-question without a selection list cannot record choices, so the tap is
            // ignored.
            if (optionSelects == null) {
                return;
            }
            // Single choice flips the tapped option, then clears every other one. Example: [false,
            // true, false], tap 2 gives [false, true, true], then index 1 is cleared to [false,
            // false, true]; tapping a selected option leaves all false.
            if (subQuestion.isSingleChoice()) {
                optionSelects.set(position, !optionSelects.get(position));
                for (int i = 0; i < optionSelects.size(); ++i) {
                    if (optionSelects.get(i) && (i != position)) {
                        optionSelects.set(i, false);
                    }
                }
            } else {
                optionSelects.set(position, !optionSelects.get(position));
            }

            // Refreshes only the row of this sub-question, found by its index in the question's
            // sub-question list.
            mSubQuestionListAdapter.updateOptionSelectStatus(mQuestion.getSubQuestions().indexOf(subQuestion));
            mQuestion.checkAnswer(subQuestion, position, optionSelects.get(position));

            UserAnswer userAnswer = mQuestion.getUserAnswer();

            // For a group question the state is DONE as soon as any sub-question has a selected
            // option, and NONE when none has.
            if (mQuestion.getBaseQuestionType() == QuestionType.GROUP) {
                boolean isDone = false;
                for (SubQuestion sub : mQuestion.getSubQuestions()) {
                    if (sub.getOptionSelects() != null && sub.getOptionSelects().contains(true)) {
                        isDone = true;
                        break;
                    }
                }
                if (!isDone) {
                    userAnswer.setAnswerState(AnswerState.NONE);
                } else {
                    userAnswer.setAnswerState(AnswerState.DONE);
                }

            } else {
                // For other types only the tapped sub-question decides: NONE once its last
                // selection is removed.
                if (!subQuestion.getOptionSelects().contains(true)) {
                    userAnswer.setAnswerState(AnswerState.NONE);
                } else {
                    userAnswer.setAnswerState(AnswerState.DONE);
                }
            }

            ListView tempListView = (ListView) mListView.findViewWithTag(subQuestion);
            // A single-choice, non-group question is locked after it is answered: the list stops
            // taking taps and its selector is set to plain white.
            if (subQuestion.isSingleChoice() && !mQuestion.isGroup() && AnswerState.DONE == userAnswer.getAnswerState() && tempListView != null) {//如果是非多选题，则禁用
                tempListView.setEnabled(false);
                tempListView.setSelector(R.color.white);
            }
            if (subQuestion.isSingleChoice() && !mQuestion.isGroup()) {// 单选题的话
                // Cost is truncated to whole seconds: a gap of 65,400 ms gives 65. Single choice
                // records it and shows the explanation at once, without the commit button.
                endTime = System.currentTimeMillis();
                int costTime = (int) ((endTime - beginTime) / 1000);
                userAnswer.setCostSeconds(costTime);
                userAnswer.setShowExplanation(true);
            }
            // Any tap enables commit, even one that cleared the last selection.
            mBtnCommit.setEnabled(true);

            saveDataTasK();
        }
    };

    /**
     * Shared click handler for the group show/hide buttons, commit, view-all-notes and write-note
     * views, dispatched by view id.
     */
    protected View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.ib_show_group) {
                // Showing the group text hides the handle button and header line; hiding it brings
                // them back with a fade.
                isShowGroupComplex(true);
                showButton(false);
            } else if (viewId == R.id.ib_hide_group) {//点击隐藏
                isShowGroupComplex(false);
                showGroupPoint(true);
            } else if (viewId == R.id.btn_commit) {
                // Commit records the elapsed seconds and turns on the explanation before saving.
                endTime = System.currentTimeMillis();
                int costTime = (int) ((endTime - beginTime) / 1000);
                UserAnswer userAnswer = mQuestion.getUserAnswer();
                userAnswer.setShowExplanation(true);
                userAnswer.setCostSeconds(costTime);
                saveDataTasK();
            } else if (viewId == R.id.tv_check_all_note) {
                // Opens the full note list as a dialog owned by this fragment's child fragment
                // manager.
                NoteFragment fragment = NoteFragment.getInstance(AssistModule.INSTANCE.getUserState().getCurrCourseId(), mQuestion.getQuestionId());
                fragment.show(getChildFragmentManager(), null);
            } else if (viewId == R.id.tv_write_note) {
                editMyNote();
            }
        }
    };


    /**
     * Every scroll callback of the question list is forwarded to the subclass; scroll state
     * changes are ignored.
     */
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            childOnSrcoll();
        }
    };

    /**
     * Reads the question parameters from the fragment arguments and resolves mQuestionId. Returns
     * false when the bundle, the parameter under "EXERCISE_CONTAINER" or its id list is null.
     */
    private boolean reloadArgs() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            Log.e(TAG, "bundle is null");
            return false;
        }

        mQuestionParam = (QuestionParam) bundle.getSerializable("EXERCISE_CONTAINER");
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

        // The position must be a valid index into the id list, or List.get throws.
        mQuestionId = mQuestionIds.get(mQuestionPosition);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        if (!reloadArgs()) {
            showMsg(getResources().getString(R.string.question_load_fail), null);
        } else {
            initHeaderView();
            initData();
            getLocalQuestion(mQuestionId);
        }
    }

    /**
     * Called with the loaded question, from the local path or after a remote success.
     */
    protected abstract void applyQuestion(QuestionParam questionParam, Question question);

    /**
     * Called on every onScroll of the question list.
     */
    protected abstract void childOnSrcoll();

    /**
     * Persists the current answer; called after each option tap and on commit.
     */
    protected abstract void saveDataTasK();

    /**
     * Starts the note lists empty so later clear() and addAll() calls find non-null lists.
     */
    private void initData() {
        list = new ArrayList<>();
        myNoteList = new ArrayList<>();
        otherNoteList = new ArrayList<>();
    }

    /**
     * Binds the loader views and builds the list header and the two footer views inflated without
     * a parent. The commit button, note list, write-note link and banner live in mBottomView, and
     * the view-all link in mNoteBottomView.
     */
    protected void initView() {
        mPbLoading = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loader);
        mListView = (ListView) getView().findViewById(R.id.lv_question_body);

        mLoaderView = getView().findViewById(R.id.vg_quiz_body_loading);
        mTvTip = (TextView) getView().findViewById(R.id.tv_loading_content);

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderView = layoutInflater.inflate(R.layout.list_header_question, null);
        mTvHeaderComplex = (TextView) mHeaderView.findViewById(R.id.tv_question_complex);

        mBottomView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom, null);
        mNoteBottomView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom_note, null);

        mBtnCommit = (Button) mBottomView.findViewById(R.id.btn_commit);
        mLvNote = (ListView) mBottomView.findViewById(R.id.lv_note);
        mLlNoteLayout = (LinearLayout) mBottomView.findViewById(R.id.ll_note_layout);
        mTvWriteNote = (TextView) mBottomView.findViewById(R.id.tv_write_note);
        mTvCheckAllNote = (TextView) mNoteBottomView.findViewById(R.id.tv_check_all_note);
        mPbLoadNoteData = (ProgressBarCircularIndeterminate) mBottomView.findViewById(R.id.pb_load_note_data);
        mRlLoadNoteData = (RelativeLayout) mBottomView.findViewById(R.id.rl_load_note_data);
        mTvHasNoNoteData = (TextView) mBottomView.findViewById(R.id.tv_has_no_note_data);
        vpBanner = (AdView) mBottomView.findViewById(R.id.ad_bander);
        mLlBanner = (LinearLayout) mBottomView.findViewById(R.id.ll_banner);

        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(mBottomView);
        // The notes list gets its own footer holding the view-all link.
        mLvNote.addFooterView(mNoteBottomView);
        vpBanner.setLoadAdListener(this);

        mBtnCommit.setOnClickListener(mClickListener);
        mListView.setOnScrollListener(mScrollListener);
        mTvWriteNote.setOnClickListener(mClickListener);
        mTvCheckAllNote.setOnClickListener(mClickListener);
        mLvNote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions inside the count of my notes open the editor; since my notes come
                // first in list, those positions are my notes.
                if (myNoteList == null || myNoteList.size() <= 0 || position >= myNoteList.size()) {
                    return;
                }
                int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
                // Passes false as the last argument, while editMyNote passes true only when the
                // user has no note.
                NoteEditDialogFragment dialogFragment = NoteEditDialogFragment.getInstance(((Note) list.get(position)).getContent(), courseId, mQuestion.getQuestionId(), false);
                dialogFragment.show(getActivity().getSupportFragmentManager(), null);
            }
        });
    }

    /**
     * Binds the header widgets and first sizes the group scroll view to the full display height;
     * setGroupHeight shrinks it when the panel opens.
     */
    private void initHeaderView() {
        mTvQuestionPosition = (TextView) getView().findViewById(R.id.tv_header_position);
        mTvQuestionTotal = (TextView) getView().findViewById(R.id.tv_header_total);
        mTvQuestionType = (TextView) getView().findViewById(R.id.tv_header_question_type);
        mRlGroupView = (RelativeLayout) getView().findViewById(R.id.ll_group);
        mSvGroup = (ScrollView) getView().findViewById(R.id.sv_group_text);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mSvGroup.getLayoutParams();
        linearParams.height = CommonUtils.getDisplayHeight(getActivity());
        mSvGroup.setLayoutParams(linearParams);

        mTvScrollViewComplex = (TextView) getView().findViewById(R.id.tv_scroll_view_complex);
        mIbShowGroup = (ImageButton) getView().findViewById(R.id.ib_show_group);
        mIbHideGroup = (ImageButton) getView().findViewById(R.id.ib_hide_group);
        mHeaderLine = getView().findViewById(R.id.question_header_line);

        mIbShowGroup.setOnClickListener(mClickListener);
        mIbHideGroup.setOnClickListener(mClickListener);
        // The same buttons also take touches so that a vertical swipe can open or close the panel.
        mIbShowGroup.setOnTouchListener(mTouchListener);
        mIbHideGroup.setOnTouchListener(mTouchListener);
    }

    //监听更新笔记消息
    @ReceiveEvents(name = "UPDATE_NOTE")
    private void updateNoteData() {
        localNoteData();
    }

    private void showLoader() {
        // Hides the list behind the loader and drops any retry click handler left by an earlier
        // failure.
        mListView.setVisibility(View.GONE);
        mLoaderView.setVisibility(View.VISIBLE);
        mLoaderView.setOnClickListener(null);
        mTvTip.setText(R.string.loading);
    }

    protected void hideLoader() {
        mListView.setVisibility(View.VISIBLE);
        mLoaderView.setVisibility(View.GONE);
        mLoaderView.setOnClickListener(null);
    }

    /**
     * Shows a message in place of the list and hides the pb_loading spinner. A null listener keeps
     * whatever click handler the loader view already has.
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
     * Prefers the question saved in the database. When one exists and no collect-type copy is
     * stored yet, a copy with only its collect result, uid and id is saved. UPDATE_COLLECTION is
     * then posted and the question is applied. Unlike the remote path, this path does not call
     * hideLoader.
     */
    private void getLocalQuestion(final int questionId) {
        showLoader();
        Question question = DatabaseManager.getQuestion(questionId);
        if (question != null) {
            Question tempQuestion = DatabaseManager.getCollectQuestion(questionId);
            if (tempQuestion == null) {//收藏中没有更新数据
                Question tempQuestion1 = new Question();
                tempQuestion1.setCollectResult(question.getCollectResult());
                tempQuestion1.setUid(question.getUid());
                tempQuestion1.setQuestionId(question.getQuestionId());
                tempQuestion1.setIsCollectType(true);
                tempQuestion1.save();
            }

            EventBus.postEvent("UPDATE_COLLECTION");
            applyQuestion(mQuestionParam, question);
        } else {// 本地不存在
            // No local copy: fall back to the network.
            getRemoteSingleQuestion(questionId);
        }
    }

    // 从远程加载单个习题
    private void getRemoteSingleQuestion(final int questionId) {
        // A null question on success is a final error with no retry. A failure shows the same
        // message, but tapping it repeats this request with the same id.
        postAction(new GetSingleQuestionAction(mQuestionParam.getCourseId(), questionId), new RequestCallback<Question>() {
            @Override
            public void onSuccess(Question question) {
                if (question == null) {// 试题不存在
                    showMsg(getResources().getString(R.string.question_load_fail), null);
                } else {
                    hideLoader();
                    applyQuestion(mQuestionParam, question);
                }
            }

            @Override
            public void onFail(RequestCallback.ErrorType errorType) {
                showMsg(getResources().getString(R.string.question_load_fail), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getRemoteSingleQuestion(questionId);
                                    }
                                }
                );
            }
        });
    }

    private void editMyNote() {
        boolean isMyEmpty;
        if ((myNoteList == null || myNoteList.size() <= 0)) {
            isMyEmpty = true;
        } else {
            isMyEmpty = false;
        }
        String myNoteContent = "";
        if (myNoteList != null && myNoteList.size() > 0) {
            myNoteContent = myNoteList.get(0).getContent();
        }
        NoteEditDialogFragment dialogFragment = NoteEditDialogFragment.getInstance(myNoteContent, AssistModule.INSTANCE.getUserState().getCurrCourseId(), mQuestion.getQuestionId(), isMyEmpty);
        dialogFragment.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * 是否显示提示
     *
     * @param isShow
     */
    protected void isShowGroupComplex(boolean isShow) {
        if (isShow && mRlGroupView.getVisibility() == View.INVISIBLE) {
            TranslateAnimation showAction = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            showAction.setDuration(ANIM_LENGTH);
            mRlGroupView.startAnimation(showAction);
            mRlGroupView.setVisibility(View.VISIBLE);
            // The panel height depends on the header text height, so it is recomputed each time
            // the panel opens.
            setGroupHeight();
            HtmlTextHelper.setHtmlTextAndImageLightBox(mTvScrollViewComplex, 0, mQuestion.getComplexBody(), getActivity(), true);
        } else if (!isShow && mRlGroupView.getVisibility() == View.VISIBLE) {
            TranslateAnimation hideAction = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1.0f
            );
            hideAction.setDuration(ANIM_LENGTH);
            mRlGroupView.startAnimation(hideAction);
            mRlGroupView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否显示顶部handle栏
     *
     * @param isShow
     */
    private void showGroupPoint(boolean isShow) {
        if (isShow) {//显示
            AlphaAnimation show = new AlphaAnimation(0.0f, 1.0f);
            show.setDuration(ANIM_LENGTH);
            mIbShowGroup.startAnimation(show);
            mIbShowGroup.setVisibility(View.VISIBLE);
            mHeaderLine.setVisibility(View.VISIBLE);
        } else {//隐藏
            AlphaAnimation hidden = new AlphaAnimation(1.0f, 0.0f);
            hidden.setDuration(ANIM_LENGTH);
            mIbShowGroup.startAnimation(hidden);
            mIbShowGroup.setVisibility(View.GONE);
            mHeaderLine.setVisibility(View.GONE);
        }
    }

    protected void showButton(boolean isShow) {
        if (isShow) {//显示
            mIbShowGroup.setVisibility(View.VISIBLE);
            mHeaderLine.setVisibility(View.VISIBLE);
        } else {//隐藏
            mIbShowGroup.setVisibility(View.GONE);
            mHeaderLine.setVisibility(View.GONE);
        }
    }

    /***
     * 动态设置文字显示高度
     ***/
    private void setGroupHeight() {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mSvGroup.getLayoutParams();
        int displayHeight = CommonUtils.getDisplayHeight(getActivity());
        int groupTextHeight = mTvHeaderComplex.getHeight() + DisplayUtil.dip2px(getActivity(), 10);
        linearParams.height = groupTextHeight <= displayHeight ? groupTextHeight : displayHeight;
        mSvGroup.setLayoutParams(linearParams);
    }

    /**
     * 获取笔记
     */
    protected void getMyNote() {
        if (mQuestion.getUserAnswer() != null && mQuestion.getUserAnswer().isShowExplanation()) {
            mLvNote.setVisibility(View.VISIBLE);
            mLlNoteLayout.setVisibility(View.VISIBLE);
        }
        mPbLoadNoteData.startDisplay();
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        postAction(new GetMyNoteAction(courseId, mQuestion.getQuestionId()), new RequestCallback<ArrayList<Note>>() {
            @Override
            public void onSuccess(ArrayList<Note> notes) {
                // A non-empty reply replaces the field; an empty or null reply keeps the notes
                // already held.
                if (notes != null && notes.size() > 0) {
                    myNoteList.clear();
                    myNoteList = notes;
                }
                getOtherNote();
            }

            @Override
            public void onFail(RequestCallback.ErrorType errorType) {
                getOtherNote();
            }
        });
    }

    /**
     * Requests up to TOP_THREE notes from other users for this question.
     */
    private void getOtherNote() {
        postAction(new GetOtherNoteListAction(mQuestion.getQuestionId(), TOP_THREE), new RequestCallback<ArrayList<Note>>() {
            @Override
            public void onSuccess(ArrayList<Note> notes) {
                if (notes != null && notes.size() > 0) {
                    otherNoteList.clear();
                    otherNoteList = notes;
                }
                // Marks the question as having fetched note data and saves it, even when the
                // request failed.
                mQuestion.setHasGetNoteData(true);
                mQuestion.save();
                displayList();
            }

            @Override
            public void onFail(RequestCallback.ErrorType errorType) {
                mQuestion.setHasGetNoteData(true);
                mQuestion.save();
                displayList();
            }
        });
    }

    /**
     * Rebuilds the adapter rows as all my notes followed by at most TOP_THREE other notes.
     * Example: 1 of mine and 5 others gives 4 rows.
     */
    private void displayList() {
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

        // The adapter is created once and bound to list; later calls only notify it. With no rows,
        // the spinner is hidden and the empty-notes text is shown.
        if (list != null && list.size() > 0) {
            mRlLoadNoteData.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new NoteAdapter(getActivity(), list);
                mLvNote.setAdapter(adapter);
                adapter.setIZanNote(this);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            mPbLoadNoteData.setVisibility(View.GONE);
            mTvHasNoNoteData.setVisibility(View.VISIBLE);
        }


        // Notes and the banner appear only once the answer's explanation is shown; otherwise the
        // note area is hidden even if it holds rows.
        if (mQuestion.getUserAnswer() != null && mQuestion.getUserAnswer().isShowExplanation()) {
            mLlNoteLayout.setVisibility(View.VISIBLE);
            mLvNote.setVisibility(View.VISIBLE);
            showBanner();
        } else {
            mLvNote.setVisibility(View.GONE);
            mLlNoteLayout.setVisibility(View.GONE);
        }

        // The question list is refreshed as well, because the notes sit in its footer.
        mSubQuestionListAdapter.notifyDataSetChanged();
    }

    //监听更新笔记消息
    @ReceiveEvents(name = "UPDATE_NOTE")
    private void upDateNote() {
        localNoteData();
    }

    @Override
    public void zan(final Note note) {
        mPbLoading.startDisplay();

        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        postAction(new ZanNote(courseId, String.valueOf(note.getUserId()), mQuestion.getQuestionId()), new RequestCallback<RequestIntResult>() {
            @Override
            public void onSuccess(RequestIntResult requestIntResult) {
                mPbLoading.cancelDisplay();
                if (requestIntResult != null) {
                    // Only a result of exactly 3 flips the like flag and moves the count by one in
                    // the matching direction. The button style is redrawn from the flag in any
                    // case.
                    if (requestIntResult.getResult() == 3) {
                        if (note.isHasUserDigg()) {
                            note.setDigCount(note.getDigCount() - 1);
                        } else {
                            note.setDigCount(note.getDigCount() + 1);
                        }

                        note.setHasUserDigg(!note.isHasUserDigg());
                    }

                    // The like button in the note list is tagged with the author's user id.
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

                    // The changed note is saved locally before the adapter is refreshed.
                    note.save();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(RequestCallback.ErrorType errorType) {
                mPbLoading.cancelDisplay();
                showMessage(errorType.getMessage());
            }

        });

    }

    /**
     * 获取笔记
     */
    protected void localNoteData() {
        if (mQuestion.getUserAnswer() != null && mQuestion.getUserAnswer().isShowExplanation()) {
            ProviderCriteria pc = new ProviderCriteria("uid", AssistModule.INSTANCE.getUserState().getUserId())
                    .addEq("questionId", mQuestion.getQuestionId())
                    .addEq("courseId", AssistModule.INSTANCE.getUserState().getCurrCourseId());

            getLoaderManager().restartLoader(genLoaderId(), null, new BasicListLoader<>(Note.class, new IUpdateListener<List<Note>>() {
                @Override
                public void onUpdate(List<Note> notes) {
                    if (notes != null && notes.size() > 0) {
                        List<Note> tempMyNoteList = new ArrayList<>();
                        List<Note> tempOtherNoteList = new ArrayList<>();
                        for (Note note : notes) {
                            // Notes are split by type string; notes of any other type are dropped.
                            if (note.getNoteType().equals("MY_NOTE_TYPE")) {
                                tempMyNoteList.add(note);
                            } else if (note.getNoteType().equals("OTHER_NOTE_TYPE")) {
                                tempOtherNoteList.add(note);
                            }
                        }
                        // My notes are copied into the existing list, while other notes replace
                        // the list reference. Either stays unchanged when its part of the result
                        // is empty.
                        if (tempMyNoteList != null && tempMyNoteList.size() > 0) {
                            myNoteList.clear();
                            myNoteList.addAll(tempMyNoteList);
                        }

                        if (tempOtherNoteList != null && tempOtherNoteList.size() > 0) {
                            otherNoteList.clear();
                            otherNoteList = tempOtherNoteList;
                        }
                    }
                    // The note layout is made visible before displayList decides the final
                    // visibility.
                    mLlNoteLayout.setVisibility(View.VISIBLE);
                    displayList();
                }
            }).setSelection(pc.getWhereClause(), pc.getWhereParams()));
        }
    }

    /**
     * Fills the banner from the ad list shared by BaseExerciseFragment, but only when the banner
     * holds no ads yet, so repeated displayList calls do not reset it. With no shared ads the
     * banner container is hidden.
     */
    private void showBanner() {
        List<Advertisement.AdvertisementItem> adItemList = BaseExerciseFragment.adItemList;
        if (adItemList != null && adItemList.size() > 0) {
            if (vpBanner.getAdList() == null || vpBanner.getAdList().size() <= 0) {
                vpBanner.setData(adItemList);
                vpBanner.resetSize(0.1875f);
                mLlBanner.setVisibility(View.VISIBLE);
            }
        } else {
            mLlBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void ivLoadSuccess() {
    }

    @Override
    public void ivIsLoadFail() {
        if (mLlBanner != null) {
            mLlBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void ivHasClick() {
    }

    /**
     * Turns a vertical swipe on the group buttons into opening or closing the panel. Press and
     * release coordinates are kept in the fields below.
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    mUpX = event.getX();
                    mUpY = event.getY();

                    // More than TOUCH_DISTANCE pixels of horizontal travel is not a vertical
                    // swipe, so nothing happens.
                    if (Math.abs(mDownX - mUpX) > TOUCH_DISTANCE) {
                        break;
                    }

                    // An upward swipe closes the panel: press at y 300 and release at y 120 gives
                    // 180 > 0, so the panel hides and the handle fades in. A downward swipe opens
                    // it, and no vertical change does nothing.
                    if ((mDownY - mUpY) > 0) {
                        isShowGroupComplex(false);
                        showGroupPoint(true);
                    } else if ((mDownY - mUpY) < 0) {
                        isShowGroupComplex(true);
                        showButton(false);
                    }
                    break;
            }

            // Returning false leaves the event unconsumed, so the buttons' click listener still
            // runs.
            return false;
        }
    };
    private TextView mTvWriteNote;
    /**
     * Coordinates of the last press and release seen by mTouchListener, in the touched view's own
     * pixels.
     */
    private float mDownX;
    private float mDownY;
    private float mUpX;
    private float mUpY;
}
