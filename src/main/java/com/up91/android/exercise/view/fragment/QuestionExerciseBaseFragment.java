/*
 * Runs a paged question-practice screen. initData checks connectivity, wipes local exercise data,
 * stored answers and the cached counts, then requests a first page of question ids and shows them
 * in a ViewPager. Selecting a page near the end fetches the next page, limited by
 * answerSpreadData's counts and the isLoadingMore flag. Event-bus handlers for back, save and
 * finish either show a result dialog or submit answers page by page and then finish the activity.
 * The dialog calls back into continueAnswerQuestion or cleanErrorQuestion, which merge stored
 * answers into userAnswerList on a background task. initView must run before initData, because
 * showLoader uses the pager and loader views that initView binds.
 */
package com.up91.android.exercise.view.fragment;

import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.commons.view.util.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.GetBrushQuestionInPageAction;
import com.up91.android.exercise.action.SaveBrushQuestionAnswer;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.BrushQuestionData;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserAnswerResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.util.CustomCountDownTimer;
import com.up91.android.exercise.util.SharedPrefManager;
import com.up91.android.exercise.view.adapter.BaseExerciseFragmentStatePaperAdapter;
import com.up91.android.exercise.view.exercise.BaseExercise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 所有练习的基类
 */
public abstract class QuestionExerciseBaseFragment extends AssistFragment implements BrushResultFragmentDialog.IContinueAnswerQuestion {
    // 未做
    private static final int UNDONE = 1;
    // 已做
    private static final int HAS_DONE = 2;
    /**
     * Catalog id and title go into every page request and into the cached BrushQuestionData.
     * answerSpreadData supplies the bank id, the answer mode and the counts that set the page
     * limit. getQuestionList dereferences it, so it must be non-null before initData runs.
     */
    protected int catalogId;
    protected String catalogTitle;
    protected AnswerSpreadData answerSpreadData;
    /**
     * Key of the next entry to send from the brush answer map while answers are submitted. It is
     * reset to 0 for each submission run and rises by one after each accepted page.
     */
    int commitPage;
    // 题目Id集合
    protected List<Integer> mCurQuestionIds;
    //题库数据
    protected BaseExercise mExercise;
    //顺序练习时唯一标示
    private String serialId;
    /**
     * Answers merged from the database by refreshUserAnswer, with at most one entry per question
     * id kept from earlier merges. It is created in initData, so it stays null if the device was
     * offline at load time.
     */
    private List<UserAnswer> userAnswerList;
    /**
     * 顺序练习时的页码与每页显示多少条数
     */
    private int pageIndex = 0;
    /**
     * Serves both as the request page size and as the divisor that derives page numbers. For
     * example, with 120 ids loaded the next request uses page 120 / 50 = 2.
     */
    private int PAGESIZE = 50;
    // 是否正在加载更多
    private boolean isLoadingMore = false;
    /**
     *  顺序练习控件
     */
    // 等待框
    private View mLoaderView;
    // 等待框提示信息内容
    private TextView mTvMessage;
    // 题目练习ViewPager框
    private ViewPager mViewPager;
    // Viewpager的Adapter
    private BaseExerciseFragmentStatePaperAdapter mQuestionFragmentAdapter;
    // 错题练习HeaderView
    private ViewStub mVsHeaderView;
    // 讨论
    private ImageButton mIbHeaderDiscuss;
    // 错题报警
    private ImageButton mIbHeaderAlarm;
    // 返回
    private ImageButton mIbHeaderBack;
    // 答题卡（错题练习）
    private ImageButton mIbHeaderAnswerCard;

    /**
     * Count cache fetched in initData and cleared on every getQuestionList call, including
     * retries.
     */
    protected SharedPrefCache<Long, BrushQuestionData> spBrushQuestionData;
    /**
     * 是否错题练习
     */
    public static boolean isErrorQuestionExercise = false;


    /**
     * The layout must contain every id looked up in initView, showLoader and showMsg.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    /**
     * Switches to the loading state: the pager is hidden, the spinner is shown, and the failure
     * image and red tip are hidden.
     */
    protected void showLoader() {
        mViewPager.setVisibility(View.GONE);
        mLoaderView.setVisibility(View.VISIBLE);
        // 加载进度条
        getView().findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        // 加载失败显示图片
        getView().findViewById(R.id.iv_fail).setVisibility(View.GONE);
        // 加载失败标题，红色字体的标题
        getView().findViewById(R.id.tv_loading_tip).setVisibility(View.GONE);

        // Drops any retry listener left by showMsg, so a tap during loading cannot start a second
        // load.
        mLoaderView.setOnClickListener(null);
        // 加载进度条要显示的信息
        mTvMessage.setText(R.string.build_exercise);
    }

    /**
     * Shows the pager again and clears the loader's click action. Both load-more callbacks call
     * it, whether the request succeeded or failed.
     */
    private void hideLoader() {
        mViewPager.setVisibility(View.VISIBLE);
        mLoaderView.setVisibility(View.GONE);
        mLoaderView.setOnClickListener(null);
    }

    /**
     * Switches to the failure state. noNetWork chooses between the no-network image and texts and
     * the empty-data image and texts.
     */
    protected void showMsg(boolean noNetWork, View.OnClickListener onClickListener) {
        TextView tvMsgTip;
        ImageView ivFail;

        mViewPager.setVisibility(View.GONE);
        mLoaderView.setVisibility(View.VISIBLE);

        getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
        ivFail = (ImageView) getView().findViewById(R.id.iv_fail);
        tvMsgTip = (TextView) getView().findViewById(R.id.tv_loading_tip);
        ivFail.setVisibility(View.VISIBLE);
        tvMsgTip.setVisibility(View.VISIBLE);
        if (noNetWork) {
            ivFail.setImageResource(R.drawable.no_network);
            mTvMessage.setText(R.string.no_network);
            tvMsgTip.setText(R.string.no_network_tip);
        } else {
            ivFail.setImageResource(R.drawable.data_empty);
            mTvMessage.setText(R.string.fail_load_data);
            tvMsgTip.setText(R.string.fail_load_data_tip);
        }
        // A null listener leaves the current one in place. initData calls showLoader first, which
        // clears it, so the offline screen has no tap action.
        if (onClickListener != null) {
            mLoaderView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 加载
     */
    protected void initData() {
        showLoader();
        // When offline, the method returns before the lists, timer and cache exist. onResume and
        // onStop null-check the timer, and continueAnswerQuestion null-checks the id list.
        boolean isNetworkConnected = CommonUtils.isNetworkConnected(getActivity());
        //网络无法连接
        if (!isNetworkConnected) {
            showMsg(true, null);
            return;
        }
        mCurQuestionIds = new ArrayList<Integer>();
        userAnswerList = new ArrayList<UserAnswer>();
        // The timer starts at zero, so onResume will not start it before showQuestion does.
        customCountDownTimer = new CustomCountDownTimer(0);
        // This must be assigned before getQuestionList, which clears it first.
        spBrushQuestionData = SharedPrefManager.getInstance().getSharedPref(getActivity());
        getQuestionList();
    }

    /**
     * Shared with the result dialog, which receives the same instance and reads the elapsed time
     * through it.
     */
    private CustomCountDownTimer customCountDownTimer;

    @Override
    public void onResume() {
        super.onResume();
        // The timer is restarted only if it has already counted time, so a screen still loading is
        // not timed.
        if (customCountDownTimer != null && customCountDownTimer.getTime() > 0) {
            customCountDownTimer.startTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing on stop keeps time spent in the background out of the cost time shown in the
        // result dialog.
        if (customCountDownTimer != null) {
            customCountDownTimer.pauseTimer();
        }
    }

    /**
     * Also serves as the retry path, so each retry wipes the database, stored answers and count
     * cache again before requesting. The request uses the current pageIndex and serialId; these
     * are 0 and null on the first load.
     */
    private void getQuestionList() {
        //清除数据库数据
        DatabaseManager.clearExerciseData();
        //清除用户作答信息
        DatabaseManager.clearUserAnswer();
        //清理答题数量缓存
        spBrushQuestionData.clear();
        //查询刷题结果数据 ---- 结束时显示答题结果
        if (SharedPrefManager.getInstance().getBrushQuestionData(getActivity()) == null) {
            SharedPrefManager.getInstance().saveBrushQuestionData(getActivity(), new BrushQuestionData());
        }
        BrushQuestionData brushQuestionData = SharedPrefManager.getInstance().getBrushQuestionData(getActivity());
        brushQuestionData.setCatalogTitle(catalogTitle);
        //答题数量（未做）
        if (UNDONE == answerSpreadData.getAnswerModle()) {
            brushQuestionData.setBrushQuestionCount(answerSpreadData.getUnDoneCount());
        } else if (HAS_DONE == answerSpreadData.getAnswerModle()) {
            brushQuestionData.setBrushQuestionCount(answerSpreadData.getAnswerCount());
        }
        // 设置题总数
        brushQuestionData.setTotalCount(answerSpreadData.getTotalCount());
        // 已经回答问题数量
        brushQuestionData.setHasAnswerQuestionCount(answerSpreadData.getAnswerCount());
        // 回答正确的问题数量
        brushQuestionData.setHasAnswerQuestionRightCount(answerSpreadData.getAnswerRightCount());
        //缓存答题数量
        SharedPrefManager.getInstance().saveBrushQuestionData(getActivity(), brushQuestionData);
        // 从网路获取刷题的问题Id；
        postAction(new GetBrushQuestionInPageAction(catalogId, serialId, pageIndex, PAGESIZE, answerSpreadData.getBankId(), answerSpreadData.getAnswerModle()), new RequestCallback<ArrayList<Integer>>() {
            @Override
            public void onSuccess(ArrayList<Integer> integers) {
                // A null or empty page is treated like a failure. Both cases offer a tap that
                // restarts the whole load.
                if (integers != null && integers.size() > 0) {
                    mCurQuestionIds.addAll(integers);
                    showQuestion();
                } else {
                    showMsg(false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 重新加载数据
                            showLoader();
                            getQuestionList();
                        }
                    });
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                showMsg(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 重新加载数据
                        showLoader();
                        getQuestionList();
                    }
                });
            }
        });
    }

    /**
     * The page limit uses integer division. With 120 undone questions maxPageIndex is 2, and any
     * count below 50 gives 0, so nothing more loads.
     */
    private void onLoadMoreQuestion(String serialId) {
        int maxPageIndex = 0;
        //显示页码(未做)
        if (HAS_DONE == answerSpreadData.getAnswerModle()) {
            maxPageIndex = answerSpreadData.getAnswerCount() / PAGESIZE;
        } else if (UNDONE == answerSpreadData.getAnswerModle()) {
            maxPageIndex = answerSpreadData.getUnDoneCount() / PAGESIZE;
        }
        if (maxPageIndex <= 0) {
            return;
        }
        // The limit is checked against the old pageIndex before it is recomputed. With a limit of
        // 2 and 50 ids loaded, page 1 is requested. With 100 ids, page 2 is requested. With 150
        // ids, 2 >= 2 stops further loads.
        if (pageIndex >= maxPageIndex) {
            return;
        }
        // onPageSelected fires for every page in the last ten, so this flag keeps one request in
        // flight at a time.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // 刷题页码数； 刚开始默认值是0
        pageIndex = mCurQuestionIds.size() / PAGESIZE;
        // 每页显示50条数;
        postAction(new GetBrushQuestionInPageAction(catalogId, serialId, pageIndex, PAGESIZE, answerSpreadData.getBankId(), answerSpreadData.getAnswerModle()), new RequestCallback<ArrayList<Integer>>() {
            @Override
            public void onSuccess(ArrayList<Integer> integers) {
                // The flag is cleared in both callbacks so a later page selection can load again.
                // An empty page appends nothing.
                isLoadingMore = false;
                hideLoader();
                if (integers != null && integers.size() > 0) {
                    mCurQuestionIds.addAll(integers);
                    mQuestionFragmentAdapter.setDataList(mCurQuestionIds);
                    mQuestionFragmentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                isLoadingMore = false;
                showMessage(errorType.getMessage());
                hideLoader();
            }
        });
    }

    /**
     * 显示试题列表
     */
    protected void showQuestion() {
        // Starts the practice timer when questions first appear. The adapter is built only once
        // and holds the id list, with BrushQuestionFragment as its page fragment and mExercise's
        // show setting. Later calls only notify the adapter, so mExercise must be set before the
        // first call.
        customCountDownTimer.startTimer();
        if (mQuestionFragmentAdapter == null) {
            mQuestionFragmentAdapter = new BaseExerciseFragmentStatePaperAdapter(
                    getActivity(), getChildFragmentManager(), new BrushQuestionFragment(), mCurQuestionIds, mExercise.getShowPolity());
            mViewPager.setAdapter(mQuestionFragmentAdapter);
        } else {
            mQuestionFragmentAdapter.notifyDataSetChanged();
        }
        hideLoader();
        // Discuss and report listeners are attached only here. Their handlers index
        // mCurQuestionIds by the current page, which needs loaded ids.
        setHeaderViewState(mHeaderViewListener);
    }

    /**
     * Hides the answer-card button, sets the discuss and report icons, and routes all three header
     * buttons to one listener. The back button is also set in initHeaderView, so back works before
     * loading ends.
     */
    private void setHeaderViewState(View.OnClickListener onClickListener) {
        //答题卡设置
        mIbHeaderAnswerCard.setVisibility(View.GONE);
        mIbHeaderDiscuss.setImageResource(R.drawable.discuss_bg);
        mIbHeaderAlarm.setImageResource(R.drawable.wrong_alarm_bg);
        //设置监听
        mIbHeaderDiscuss.setOnClickListener(onClickListener);
        mIbHeaderAlarm.setOnClickListener(onClickListener);
        mIbHeaderBack.setOnClickListener(onClickListener);
    }

    @ReceiveEvents(name = "SAVE_BRUSH_QUESTION_ANSWER")
    private void commitUserAnswer() {
        // The sticky event is cleared so the handler does not run again when it is next delivered.
        EventBus.clearStickyEvents("SAVE_BRUSH_QUESTION_ANSWER");
        commitPage = 0;
        HashMap<Integer, ArrayList<BrushAnswer>> brushAnswerMap = mExercise.getBrushAnswerMap();
        if (brushAnswerMap != null && brushAnswerMap.size() > 0) {
            mLoaderView.setVisibility(View.VISIBLE);
            mTvMessage.setVisibility(View.GONE);
            // serialId is read from the first loaded question stored in the database, so at least
            // one id must have loaded when answers exist.
            Question question = DatabaseManager.getQuestion(mCurQuestionIds.get(0));
            serialId = question.getSerialId();
            commitUserAnswer(brushAnswerMap);
        } else {
            // With nothing answered, the activity closes without a request.
            getActivity().finish();
        }
    }

    // 提交答案，具体的提交操作在SaveBrushQuestionAnswer 中；
    private void commitUserAnswer(final HashMap<Integer, ArrayList<BrushAnswer>> brushAnswerMap) {
        // Sends the map entry whose key equals commitPage, then recurses from the success
        // callback, so pages are sent one at a time in key order. A map with keys 0, 1 and 2 gives
        // three requests, ending when commitPage reaches 3. A false result or a failure shows a
        // message, clears stored answers and finishes, and no later page is sent.
        postAction(new SaveBrushQuestionAnswer(serialId, brushAnswerMap.get(commitPage)), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    commitPage++;
                    if (commitPage < brushAnswerMap.size()) {
                        commitUserAnswer(brushAnswerMap);
                    } else {
                        DatabaseManager.clearUserAnswer();
                        getActivity().finish();
                    }
                } else {
                    showMessage(getString(R.string.fail_load_data));
                    DatabaseManager.clearUserAnswer();
                    getActivity().finish();
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                showMessage(errorType.getMessage());
                DatabaseManager.clearUserAnswer();
                getActivity().finish();
            }
        });
    }

    /**
     * The result dialog appears only when the cached data exists and its load-success value is
     * positive. Otherwise back closes the activity at once.
     */
    @ReceiveEvents(name = "KEYCODE_BACK")
    private void doBack() {
        BrushQuestionData brushQuestionData = SharedPrefManager.getInstance().getBrushQuestionData(getActivity());
        if (brushQuestionData != null && brushQuestionData.getIsLoadSuccess() > 0) {
            showBrushQuestionResultDialog(brushQuestionData);
            isErrorQuestionExercise = false;
        } else {
            getActivity().finish();
        }
    }

    /**
     * The builder fills in values when the dialog is built. Both the answer count and the brush
     * count become the number of ids loaded, and the cost time is the timer's current time. The
     * dialog receives this fragment as its continue callback and the shared timer.
     */
    private void showBrushQuestionResultDialog(final BrushQuestionData brushQuestionData) {
        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                brushQuestionData.setAnswerQuestionCount(mCurQuestionIds.size());
                brushQuestionData.setCostTime(customCountDownTimer.getTime());
                brushQuestionData.setCatalogTitle(catalogTitle);
                brushQuestionData.setBrushQuestionCount(mCurQuestionIds.size());
                BrushResultFragmentDialog brushResultFragmentDialog = BrushResultFragmentDialog.newInstance(brushQuestionData);
                brushResultFragmentDialog.setCallBackListener(QuestionExerciseBaseFragment.this);
                brushResultFragmentDialog.setCountDownTimer(customCountDownTimer);
                return brushResultFragmentDialog;
            }
        }, "BrushResultFragmentDialog");
    }

    /**
     * 初始化资源
     *
     * @return true 加载成功  false 加载失败
     */
    protected abstract boolean reloadArgs();

    /**
     * Uses getView, so this must run after the fragment's view exists. Because it inflates the
     * ViewStub, it can run only once per view.
     */
    protected void initView() {
        mVsHeaderView = (ViewStub) getView().findViewById(R.id.vs_header);
        mViewPager = (ViewPager) getView().findViewById(R.id.vp_exercise);
        mLoaderView = getView().findViewById(R.id.exercise_loading);
        mTvMessage = (TextView) getView().findViewById(R.id.tv_loading_content);
        initHeaderView();
        mViewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Discuss and report open a dialog for the question id at the pager's current position, using
     * the current course id.
     */
    private View.OnClickListener mHeaderViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_back) {
                doBack();
            } else if (id == R.id.ib_discuss) {
                NoteFragment noteFragment = NoteFragment.getInstance(AssistModule.INSTANCE.getUserState().getCurrCourseId(), mCurQuestionIds.get(mViewPager.getCurrentItem()));
                noteFragment.show(getChildFragmentManager(), null);
            } else if (id == R.id.ib_wrong_alarm) {
                ReportErrorFragment reportErrorFragment = ReportErrorFragment.newInstance(AssistModule.INSTANCE.getUserState().getCurrCourseId(), mCurQuestionIds.get(mViewPager.getCurrentItem()));
                reportErrorFragment.show(getChildFragmentManager(), null);
            }
        }
    };

    private void initHeaderView() {
        // The stub is given the error-practice header layout. The buttons can only be found
        // through getView after inflate replaces the stub.
        mVsHeaderView.setLayoutResource(R.layout.viewstub_error_question_exercise);
        mVsHeaderView.inflate();
        mIbHeaderDiscuss = (ImageButton) getView().findViewById(R.id.ib_discuss);//讨论
        mIbHeaderAlarm = (ImageButton) getView().findViewById(R.id.ib_wrong_alarm);//报错
        mIbHeaderBack = (ImageButton) getView().findViewById(R.id.ib_back);//返回
        mIbHeaderAnswerCard = (ImageButton) getView().findViewById(R.id.ib_answer_card);//答题卡
        mIbHeaderBack.setOnClickListener(mHeaderViewListener);
    }

    /**
     * Keeps the last scrolled position and the previous scroll state between callbacks, so the
     * end-of-list check can tell how a drag finished.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        int preState = -1;
        int curPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            curPage = position;
        }

        @Override
        public void onPageSelected(int position) {
            // Loads more when ten or fewer ids remain past the selected page. With 50 ids,
            // selecting position 40 triggers it, because 50 - 40 = 10.
            if (mCurQuestionIds.size() - position <= 10) {
                //加载更多数据,每次加载50条
                Question question = DatabaseManager.getQuestion(mCurQuestionIds.get(0));
                serialId = question.getSerialId();
                onLoadMoreQuestion(serialId);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The total comes from the same mode-dependent count as the page limit, and stays 0
            // for an unknown mode.
            int tempTotalCount = 0;
            if (HAS_DONE == answerSpreadData.getAnswerModle()) {
                tempTotalCount = answerSpreadData.getAnswerCount();
            } else if (UNDONE == answerSpreadData.getAnswerModle()) {
                tempTotalCount = answerSpreadData.getUnDoneCount();
            }
            // Shows the end message only when a drag on the last question settles directly to
            // idle. For example, with 120 undone questions curPage is 119. A fling passes through
            // settling, so preState is not dragging and no message appears.
            if (curPage == tempTotalCount - 1 && state == ViewPager.SCROLL_STATE_IDLE && preState == ViewPager.SCROLL_STATE_DRAGGING) {
                showMessage(getString(R.string.end_of_question));
            }
            preState = state;
        }
    };

    /**
     * 继续答题
     */
    @Override
    public void continueAnswerQuestion(final int curQuestionPosition) {
        // Does nothing if no ids ever loaded. Otherwise it writes the merged answer list back to
        // the database on a background thread.
        if (mCurQuestionIds == null || mCurQuestionIds.size() <= 0) {
            return;
        }
        isErrorQuestionExercise = false;
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                refreshUserAnswer();
                if (userAnswerList != null && userAnswerList.size() > 0) {
                    DatabaseManager.updateUserAnswer(userAnswerList);
                }
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                // Moves to the question after the given position, so position 4 goes to item 5. A
                // position of 0 leaves the pager where it is.
                if (curQuestionPosition > 0) {
                    mViewPager.setCurrentItem(curQuestionPosition + 1);
                }
            }
        }.execute();
    }

    /**
     * 答题完成
     */
    @ReceiveEvents(name = "SHOW_BRUSH_QUESTION_RESULT_DIALOG")
    private void showBrushQuestionResultDialog() {
        // Counts the stored answers and the correct ones on a background thread, then merges and
        // writes them back. If there are any answers, the main thread shows a formatted toast and
        // refreshes the pages.
        new SafeAsyncTask<UserAnswerResult>() {
            @Override
            public UserAnswerResult call() throws Exception {
                List<UserAnswer> tempUserAnswerList = DatabaseManager.getUserAnswers();
                UserAnswerResult userAnswerResult = null;
                if (tempUserAnswerList != null && tempUserAnswerList.size() > 0) {
                    //保存用户做题结果
                    userAnswerResult = new UserAnswerResult();
                    userAnswerResult.setUserAnswerCount(tempUserAnswerList.size());
                    userAnswerResult.setCorrectUserAnswerCount(DatabaseManager.getUserCorrectAnswersCount());
                    refreshUserAnswer();
                    DatabaseManager.updateUserAnswer(userAnswerList);
                }
                return userAnswerResult;
            }

            @Override
            protected void onSuccess(UserAnswerResult userAnswerResult) throws Exception {
                super.onSuccess(userAnswerResult);
                if (userAnswerResult != null) {
                    String toastStr = String.format(getResources().getString(R.string.clean_error_question_result),
                            userAnswerResult.getUserAnswerCount(),
                            userAnswerResult.getCorrectUserAnswerCount());
                    showMessage(toastStr);
                    mQuestionFragmentAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
        // Runs right after the task is started, without waiting for it, so the dialog reads the
        // cached data as it is at that moment.
        showBrushQuestionResultDialog(SharedPrefManager.getInstance().getBrushQuestionData(getActivity()));
    }

    /**
     * 清除错题相关信息（错题练习）
     */
    @Override
    public void cleanErrorQuestion(final List<Integer> errorQuestionIds) {
        // Ignores a null or empty list. Otherwise it marks error-practice mode, merges answers,
        // clears stored answers and the option selections for these ids, and then shows the clean
        // dialog.
        if (errorQuestionIds == null || errorQuestionIds.size() <= 0) {
            return;
        }
        isErrorQuestionExercise = true;
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                //更新用户答题记录，更新到题库表
                refreshUserAnswer();
                //清空用户作答信息
                DatabaseManager.clearUserAnswer();
                //清除错题的选项记录
                DatabaseManager.cleanUserOptionSelects(errorQuestionIds);
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
                    @Override
                    public DialogFragment build() {
                        // The list is cast to ArrayList, so callers must pass an ArrayList.
                        return CleanErrorQuestionDialog.newInstance((ArrayList<Integer>) errorQuestionIds);
                    }
                }, "CleanErrorQuestionDialog");
            }
        }.execute();
    }

    /**
     * 从数据库取出当前答题列表，并且重新组装，确保更新用题库的所有答题记录。
     */
    private void refreshUserAnswer() {
        // The database copy wins. Every held answer whose question id matches a database entry is
        // removed, and then all database entries are appended. For example, held answers for ids 1
        // and 2 plus stored answers for 2 and 3 give 1, 2 and 3. An empty or null database result
        // leaves the list unchanged.
        List<UserAnswer> tempUserAnswerList = DatabaseManager.getUserAnswers();
        if (tempUserAnswerList != null && tempUserAnswerList.size() > 0) {
            if (userAnswerList.size() <= 0) {
                userAnswerList.addAll(tempUserAnswerList);
            } else {
                //答过又重做
                Iterator<UserAnswer> iterator = userAnswerList.iterator();
                while (iterator.hasNext()) {
                    UserAnswer tempUserAnswer = iterator.next();
                    for (int i = 0; i < tempUserAnswerList.size(); i++) {
                        if (tempUserAnswer.getQuestionId() == tempUserAnswerList.get(i).getQuestionId()) {
                            iterator.remove();
                        }
                    }
                }
                userAnswerList.addAll(tempUserAnswerList);
            }
        }
    }
}
