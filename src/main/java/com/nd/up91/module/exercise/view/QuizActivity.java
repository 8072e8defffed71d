/*
 * Runs a paged answering screen: a ViewPager shows one question per page, and a grid in a sliding
 * panel serves as an answer sheet for jumping between pages. bindView wires the views, registers
 * local broadcast receivers, then startExercise takes an IExerciseExecutor from saved state or
 * intent extras and asks it to build the exercise asynchronously; the success listener sizes both
 * adapters to the returned count. One TimeHandler drives the header chronometer: it is stopped and
 * restarted on each page change, and the user can toggle it. Broadcasts carry back dialog actions,
 * commit status, favorite changes and question readiness. saveInstanceState and onStop persist
 * progress for recreation, theme reloads and exit callbacks.
 */
package com.nd.up91.module.exercise.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.AndroidUtil;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.biz.work.QuestionService;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.domain.entry.ExerciseBuildEntry;
import com.nd.up91.module.exercise.domain.entry.FavorResultEntry;
import com.nd.up91.module.exercise.domain.model.Action;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.up91.android.exercise.service.model.FavorResult;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.Statistics;
import com.nd.up91.module.exercise.domain.model.TimeHandler;
import com.nd.up91.module.exercise.domain.model.UserAnswer;
import com.nd.up91.module.exercise.view.base.QBaseActivity;
import com.nd.up91.module.exercise.view.listener.ReceiverAction;
import com.nd.up91.module.exercise.view.listener.RetryListener;
import com.nd.up91.module.exercise.view.page.QuizBodyAdapter;
import com.nd.up91.module.exercise.view.page.QuizSheetControl;
import com.nd.up91.module.exercise.view.paper.PaperStatisticsActivity;
import com.nd.up91.module.exercise.view.widget.CustomAnswerSheetItem;
import com.nd.up91.ui.helper.LoadWrapper;
import com.nd.up91.ui.helper.ThemeManager;
import com.nd.up91.ui.widget.SlidingPanel;

import java.io.Serializable;

/**
 * 答题界面
 */
public class QuizActivity extends QBaseActivity implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {
    
    /***********************************************************************************************************
     * Control
     **********************************************************************************************************/
    private ViewPager               mVpQuizBody;                    // 答题页面控制器
    /**
     * Answer-sheet panel; back presses close it first, and onPanelChanged is told its width when
     * it opens or closes.
     */
    private SlidingPanel            mSpQuizCard;                    // 答题卡侧滑栏
    /**
     * Grid whose adapter is built with the same question count as the pager, so each grid item
     * maps to a page.
     */
    private GridView                mGvQuizCard;                    // 答题卡
    private Button                  mBtnCommit;                     // 交卷按钮
    /**
     * Created in setupActionBar; holds the header controls (chronometer, favor, note, setting) and
     * the favor icon state.
     */
    private QuizCtrlContainer       mQuizCtrlContainer;             // 状态栏行为控制容器
    
    /***********************************************************************************************************
     * Local Variable
     **********************************************************************************************************/
    private Chronometer             mChronometer;                   // 计时器
    /**
     * Stays null when neither the saved state nor the intent extras hold an "exercise" entry; many
     * handlers below check for null because the screen can stay empty in that case.
     */
    private IExerciseExecutor       mExerciseExecutor;              // 作答的习题相关
    /**
     * Only assigned when the presentation policy shows a timer, so every timer operation below is
     * guarded against null.
     */
    private TimeHandler             mTimeHandler;                   // 计时处理
    private QuizSheetControl        mQuizSheetControl;              // 答题卡控制器
    /**
     * Shows a loader or a message in place of the pager while the exercise is building or after it
     * fails.
     */
    private LoadWrapper             mPageLoader;                    // 视图加载包装器
    /**
     * Page to reopen after a rebuild. startExercise reads it with Bundle.getInt, which returns 0
     * when "index" is absent, so it stays -1 only when startExercise returned early.
     */
    private int                     recordIndex        = -1;
    
    /**
     * Every saved bundle sets this to true; initExercise uses it to tell restored state from fresh
     * launch extras, recovering answers in the first case and clearing the question cache in the
     * second.
     */
    private static final String     KEY_RECORD         = "isRecord";
    
    /**
     * Set in registerReceivers; onDestroy unregisters only when this is non-null, that is, only
     * after initFields ran.
     */
    private LocalBroadcastManager   mLocalBroadcastManager;
    
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        // Reloads the answer-sheet item colors from the current resources before the layout is
        // inflated, so the items built later use the colors of the active theme.
        CustomAnswerSheetItem.resetWidgetColor(getResources());
        setContentView(R.layout.activity_quiz);
    }
    
    /**
     * Looks up the views and builds helpers that depend on them. Receivers are registered here so
     * that broadcasts are heard as soon as the views they touch exist.
     */
    private void initFields() {
        mVpQuizBody = findViewById(R.id.vp_quiz_body, ViewPager.class);
        mGvQuizCard = findViewById(R.id.gv_quiz_card_grids, GridView.class);
        mSpQuizCard = findViewById(R.id.pl_quiz_card, SlidingPanel.class);
        mBtnCommit = findViewById(R.id.btn_paper_commit, Button.class);
        // The loader wraps the pager itself, so loading and error messages take the pager's place.
        mPageLoader = new LoadWrapper(mVpQuizBody);
        TextView tvQuizCardInfo = findViewById(R.id.tv_quiz_card_info, TextView.class);
        // The panel listener passed here is a field initialised at construction, so it is already
        // non-null when this runs.
        mQuizSheetControl = new QuizSheetControl(QuizActivity.this, tvQuizCardInfo, mSpQuizCard, mOnPanelChangedListener);
        registerReceivers();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
    }
    
    @Override
    protected void bindView(Bundle savedInstanceState) {
        // Order matters: initFields creates mQuizSheetControl, which showQuestionPosition uses;
        // setupActionBar creates the chronometer and control container, which startExercise needs.
        initFields();
        bindHeader(R.id.frg_quiz_header);
        setupActionBar();
        // No adapter exists yet, so the count is 0 and the generic answer-sheet title is shown.
        showQuestionPosition(0); // 初始化
        mVpQuizBody.setOnPageChangeListener(this);
        
        // 此处使用post方法是为了保证在布局加载完之后layoutQuiz函数才执行
        mSpQuizCard.post(new Runnable() {
            @Override
            public void run() {
                mQuizSheetControl.layoutQuizSheet(false);
            }
        });
        startExercise(savedInstanceState);
    }
    
    /**
     * Inflates the quiz controls into the header's right slot. Control clicks go to
     * mOnClickQuizCtrl, and clicking the chronometer toggles the user pause.
     */
    private void setupActionBar() {
        mHeader.setRightView(R.layout.include_quiz_ctrl);
        View v = mHeader.getRightView();
        mQuizCtrlContainer = new QuizCtrlContainer();
        mQuizCtrlContainer.init(v, mOnClickQuizCtrl);
        mChronometer = mQuizCtrlContainer.getChronometer();
        mChronometer.setOnClickListener(mOnClickChronometer);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same writer is used before a theme reload, so the activity comes back in the same
        // state either way.
        saveInstanceState(outState);
    }
    
    /**
     * Writes the keys that startExercise and initExercise read back: exercise, timeHandler, user
     * answers, isRecord, index and favorResult. The executor is cast to Serializable, so any
     * executor stored here must implement it or the cast throws.
     */
    private void saveInstanceState(Bundle outState) {
        // The check looks at the exercise published in ExerciseStatusContainer, which
        // startExercise sets from mExerciseExecutor.
        if (ExerciseStatusContainer.getCurrentExercise() != null) {
            outState.putSerializable("exercise", (Serializable) mExerciseExecutor);
        }
        if (mTimeHandler != null) {
            outState.putSerializable("timeHandler", mTimeHandler);
        }
        UserAnswer.saveByBundle(outState);
        outState.putBoolean(KEY_RECORD, true);
        // The index is written only once pages exist; otherwise startExercise later reads 0
        // through getInt's default.
        if (mVpQuizBody.getAdapter() != null) {
            outState.putInt("index", mVpQuizBody.getCurrentItem());
        }
        // Only whether this is positive matters on restore: startExercise then shows favor result
        // 1.
        outState.putInt("favorResult", mQuizCtrlContainer.getFavorResult());
    }
    
    /** 初始化选择题的相关信息并获取数据 */
    private void startExercise(Bundle savedInstanceState) {
        // On first launch there is no saved state, so the intent extras are read with the same
        // keys as a saved bundle.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        mExerciseExecutor = null;
        if (savedInstanceState != null) {
            mExerciseExecutor = (IExerciseExecutor) savedInstanceState.getSerializable("exercise");
            // Any positive saved value restores the favor icon as 1, whatever the exact value was.
            if (savedInstanceState.getInt("favorResult") > 0) {
                mQuizCtrlContainer.showFavorResult(1);
            }
        }
        // Without an executor the screen only toasts; the pager never gets an adapter, which is
        // why later handlers check for a null adapter.
        if (mExerciseExecutor == null) {
            ToastHelper.toast(this, getString(R.string.no_exercise_info));
            return;
        }
        recordIndex = savedInstanceState.getInt("index");
        // Published so that saveInstanceState, and other code that reads ExerciseStatusContainer,
        // sees the active exercise.
        ExerciseStatusContainer.setCurrentExercise(mExerciseExecutor);
        initExercise(savedInstanceState);
        mPageLoader.showLoader(null);
        // Builds asynchronously; the result arrives at mExerciseBuildSuccessListener with a
        // question count, or at mExerciseBuildFailListener, which offers a retry.
        mExerciseExecutor.buildExercise(this, mExerciseBuildSuccessListener, mExerciseBuildFailListener);
    }
    
    private void initExercise(Bundle savedInstanceState) {
        // Launch extras normally lack isRecord, so it defaults to false and any stale question
        // cache is cleared; a restored bundle has it set to true, and the answers saved by
        // UserAnswer.saveByBundle are reloaded.
        boolean isRecord = savedInstanceState.getBoolean(KEY_RECORD, false);
        if (!isRecord) {
            QuestionService.cleanCache();
        } else {
            UserAnswer.recoverAnswers(savedInstanceState);
        }
        boolean showTimer = mExerciseExecutor.getPresentationPolicy().showTimer(); // 是否显示计时
        mChronometer.setVisibility(showTimer ? View.VISIBLE : View.GONE);
        
        // 开始计时
        if (showTimer) {
            // When the policy hides the timer, mTimeHandler keeps its current value, which is null
            // on a first create.
            recoverTimeHandler(savedInstanceState);
        }
    }
    
    /**
     * Rebuilds the shared timer from the saved "timeHandler" entry. If nothing usable comes back,
     * a fresh instance is created but not started; tryStartTimer starts it later, on a page change
     * or when the current question is ready. A recovered timer restores its state onto the
     * chronometer.
     */
    private void recoverTimeHandler(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mTimeHandler = TimeHandler.recoverSingleInstance((TimeHandler) savedInstanceState.getSerializable("timeHandler"));
        }
        if (mTimeHandler == null) {
            mTimeHandler = TimeHandler.newSingleInstance();
        } else {
            mTimeHandler.recoverState(mChronometer); // 恢复计时
        }
    }
    
    /**
     * Runs after a successful build with count > 0, including the rebuild after redoing wrong
     * questions. Both adapters get the same count, so grid position n and pager page n refer to
     * the same question.
     */
    private void rebuildQuestionsPage(int questionCount) {
        // 重构答题卡
        mGvQuizCard.setAdapter(new QuizSheetAdapter(QuizActivity.this, mExerciseExecutor.getPresentationPolicy(), questionCount));
        // 重新构建答题页
        mVpQuizBody.setAdapter(new QuizBodyAdapter(getSupportFragmentManager(), questionCount));
        // 答题卡的项目事件
        mGvQuizCard.setOnItemClickListener(mQuizCardItemClickListener);
        showQuestionPosition(0);
        showOtherPresentation();
        // Example: count 20 and recordIndex 7 open the pager on the eighth question, without
        // animation.
        if (recordIndex >= 0) {
            mVpQuizBody.setCurrentItem(recordIndex, false);
        }
    }
    
    /**
     * Every 200 ms, moves one page forward while the pager is visible, and posts itself again each
     * time. On the last page nextQuestion does nothing, but the loop keeps reposting until the
     * pager is hidden.
     */
    private void testTabs() {
        mVpQuizBody.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVpQuizBody == null || mVpQuizBody.getVisibility() != View.VISIBLE) {
                    return;
                }
                nextQuestion(mVpQuizBody.getAdapter().getCount());
                testTabs();
            }
        }, 200);
    }
    
    private void showOtherPresentation() {
        // When the policy has no commit action, the button is hidden and its listener cleared, so
        // a rebuild under a different policy leaves no stale handler.
        boolean hasExerciseCommit = mExerciseExecutor.getPresentationPolicy().hasCommitExerciseAction();
        mBtnCommit.setVisibility(hasExerciseCommit ? View.VISIBLE : View.GONE);
        mBtnCommit.setOnClickListener(hasExerciseCommit ? mOnClickCommitExerciseListener : null);
    }
    
    @Override
    public void onBackPressed() {
        // An open answer sheet takes the back press first.
        if (mSpQuizCard != null && mSpQuizCard.isOpen()) {
            mSpQuizCard.setOpen(false, true);
        } else {
            // When the policy supplies an exit status, a dialog is shown and back is swallowed;
            // the activity finishes only through a dialog action such as EXIT or SAVE_EXIT.
            if (mExerciseExecutor == null || !showExerciseStatus(mExerciseExecutor.getPresentationPolicy().getStatusForExit())) {
                super.onBackPressed();
            }
        }
    }
    
    /** 控制弹出相应的状态窗口 */
    private boolean showExerciseStatus(ExerciseStatus status) {
        // A dialog already found by tag is reused as is, keeping the status it was created with
        // rather than this one.
        if (status != null) {
            StatusDialogFragment dialog = getCurrentStatusDialog();
            if (dialog == null) {
                dialog = StatusDialogFragment.newInstance(status);
            }
            // The isAdded check keeps a second show of the same fragment from happening while it
            // is already attached.
            if (!dialog.isAdded()) {
                dialog.show(getSupportFragmentManager(), StatusDialogFragment.class.getSimpleName());
            }
            return true; // 有状态栏显示时，不自动关闭界面，把关闭的权利交给提示框
        }
        return false;
    }
    
    private StatusDialogFragment getCurrentStatusDialog() {
        return (StatusDialogFragment) getSupportFragmentManager().findFragmentByTag(StatusDialogFragment.class.getSimpleName());
    }
    
    /**
     * Example: index 4 with 20 pages formats quiz_card_info with 5 and 20; with no adapter or zero
     * pages, the plain quiz_card string is shown.
     */
    private void showQuestionPosition(int index) {
        int count = 0;
        if (mVpQuizBody.getAdapter() != null) {
            count = mVpQuizBody.getAdapter().getCount();
        }
        String info = count > 0 ? getString(R.string.quiz_card_info, index + 1, count) : getString(R.string.quiz_card);
        mQuizSheetControl.setPositionText(info);
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    @Override
    public void onPageSelected(final int position) {
        // The position text is updated even before the executor check, so it stays correct when no
        // exercise is loaded.
        showQuestionPosition(position);
        if (mExerciseExecutor == null) {
            return;
        }
        
        // 收藏
        mQuizCtrlContainer.showFavorResult(mExerciseExecutor.getPresentationPolicy().getFavorResult(position));
        
        if (mTimeHandler != null && !mTimeHandler.isUserPause()) {// 如果滑动前是用户主动暂停的，滑动后一定不是开启状态
            // Stopping first ends the timing of the previous question before the new one may
            // start. tryCatchQuestion may return null for a page whose data is not loaded yet;
            // tryStartTimer then falls back to the current question, and actionQuestionReady
            // starts the timer later.
            mTimeHandler.stop(mChronometer);
            tryStartTimer(mExerciseExecutor.tryCatchQuestion(position));
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    /**
     * Runs on every stop, not only when finishing. The record with the timer state and current
     * page is saved each time, and any exit-status callback intent is broadcast locally for
     * listeners outside this screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mExerciseExecutor != null) {
            mExerciseExecutor.saveRecord(mTimeHandler, mVpQuizBody.getCurrentItem());
            // 处理退出消息
            ExerciseStatus status = mExerciseExecutor.getPresentationPolicy().getStatusForExit();
            if (status != null) {
                Intent intent = mExerciseExecutor.callbackResult(status);
                if (intent != null) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
        }
    }
    
    /*********************************************************************************/
    private QuizSheetControl.OnPanelChangedListener mOnPanelChangedListener = new QuizSheetControl.OnPanelChangedListener() {
                                                                @Override
                                                                public void onPanelChanged(boolean isOpen, int quizCardWidth) {
                                                                    // In landscape the sheet sits beside the pager, so
                                                                    // the pager's right margin is set to the sheet width
                                                                    // while it is open; in portrait the sheet is left to
                                                                    // cover the pager.
                                                                    if (AndroidUtil.isLandscapeOrientation(QuizActivity.this)) {// 横屏
                                                                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mVpQuizBody.getLayoutParams();
                                                                        lp.rightMargin = isOpen ? quizCardWidth : 0;
                                                                    }
                                                                }
                                                            };
    
    private View.OnClickListener    mOnClickChronometer     = new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // Clicks are ignored until an exercise, a timer and
                                                                    // pages all exist.
                                                                    if (mExerciseExecutor == null || mTimeHandler == null || mVpQuizBody.getAdapter() == null) {
                                                                        return;
                                                                    }
                                                                    if (mTimeHandler.isStop()) {// 完成交卷就不能继续或暂停
                                                                        return;
                                                                    }
                                                                    // Toggles between running and user-paused, using the
                                                                    // current question's id.
                                                                    mTimeHandler.toggleFromUser(mChronometer, mExerciseExecutor.getQuestionIdByIndex(mVpQuizBody.getCurrentItem()));
                                                                    if (mTimeHandler.isUserPause()) {
                                                                        // Only pausing shows a dialog, the policy's pause
                                                                        // status; resuming just restarts the chronometer.
                                                                        showExerciseStatus(mExerciseExecutor.getPresentationPolicy().getStatusForPause());
                                                                    }
                                                                }
                                                            };
    
    private SuccessListener<ExerciseBuildEntry> mExerciseBuildSuccessListener = new SuccessListener<ExerciseBuildEntry>() {
                                                                                  @Override
                                                                                  public void onResponse(ExerciseBuildEntry response) {
                                                                                      // A non-positive count leaves the loader area
                                                                                      // showing an empty-exercise message instead of
                                                                                      // pages.
                                                                                      int count = response.getCount();
                                                                                      if (count > 0) {
                                                                                          mPageLoader.hideLoader();
                                                                                          rebuildQuestionsPage(count);
                                                                                      } else {
                                                                                          mPageLoader.showMessage("暂无题目");
                                                                                      }
                                                                                  }
                                                                              };
    
    private RetryListener           mExerciseBuildFailListener = new RetryListener() {
                                                                   @Override
                                                                   public void onErrorResponse(VolleyError error) {
                                                                       // Passes itself as the retry handler, so tapping the
                                                                       // message calls onClick below.
                                                                       mPageLoader.showMessage(0, error.getMessage(), this);
                                                                   }
                                                                   
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       mPageLoader.showLoader(null);// 重新加载
                                                                       // Retries with the same listener pair, so a repeated
                                                                       // failure shows the retry message again.
                                                                       mExerciseExecutor.buildExercise(QuizActivity.this, mExerciseBuildSuccessListener,
                                                                               mExerciseBuildFailListener);
                                                                   }
                                                               };
    
    private View.OnClickListener    mOnClickCommitExerciseListener = new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View view) {
                                                                            
                                                                            // No dialog is shown when the policy returns no
                                                                            // commit status.
                                                                            ExerciseStatus status = mExerciseExecutor.getPresentationPolicy().getStatusForCommit();
                                                                            if (status != null) {// 显示提示窗口
                                                                                StatusDialogFragment dialog = getCurrentStatusDialog();
                                                                                if (dialog == null) {
                                                                                    dialog = StatusDialogFragment.newInstance(status);
                                                                                }
                                                                                if (!dialog.isAdded()) {
                                                                                    // Marks the dialog as a commit dialog only when it
                                                                                    // is newly shown; a dialog that is already added is
                                                                                    // left unchanged.
                                                                                    dialog.setCommited(true);
                                                                                    dialog.show(getSupportFragmentManager(), StatusDialogFragment.class.getSimpleName());
                                                                                }
                                                                            }
                                                                        }
                                                                    };
    
    private AdapterView.OnItemClickListener mQuizCardItemClickListener = new AdapterView.OnItemClickListener() {
                                                                           @Override
                                                                           public void onItemClick(AdapterView<?> parent, View view, int position, long pos) {
                                                                               // Uses the item id rather than the position, so the
                                                                               // answer-sheet adapter's item ids must equal page
                                                                               // indexes.
                                                                               mVpQuizBody.setCurrentItem((int) pos, false);
                                                                               // In portrait the sheet covers the pager and is
                                                                               // closed at once; in landscape it stays open beside
                                                                               // the pager.
                                                                               if (!AndroidUtil.isLandscapeOrientation(QuizActivity.this)) {
                                                                                   mSpQuizCard.setOpen(false, false);
                                                                               }
                                                                           }
                                                                       };
    
    private View.OnClickListener    mOnClickQuizCtrl        = new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    responseQuizCtrl(v.getId());
                                                                }
                                                            };
    
    /**
     * After a favor toggle succeeds, reads the new state from the policy for the page showing at
     * response time, not from the response, then toasts its text if there is one and updates the
     * icon.
     */
    private SuccessListener<FavorResultEntry> mOnSuccessFavor         = new SuccessListener<FavorResultEntry>() {
                                                                          @Override
                                                                          public void onResponse(FavorResultEntry response) {
                                                                              if (mExerciseExecutor != null) {
                                                                                  int favorResult = mExerciseExecutor.getPresentationPolicy().getFavorResult(mVpQuizBody.getCurrentItem());
                                                                                  String info = FavorResult.getFavorResultText(favorResult);
                                                                                  if (info != null) {
                                                                                      ToastHelper.toast(QuizActivity.this, info);
                                                                                  }
                                                                                  mQuizCtrlContainer.showFavorResult(favorResult);
                                                                              }
                                                                          }
                                                                      };
    
    private BroadcastReceiver       mReceiver               = new BroadcastReceiver() {
                                                                @Override
                                                                public void onReceive(Context context, Intent intent) {
                                                                    String action = intent.getAction();
                                                                    // Handles exactly the four actions registered in
                                                                    // registerReceivers.
                                                                    if (ReceiverAction.ACTION_EXERCISE.equals(action)) { // 处理
                                                                        // 状态窗口
                                                                        actionStatusDialogAct(intent);
                                                                    } else if (ReceiverAction.ACTION_COMMIT_STATUS_CHANGE.equals(action)) {
                                                                        actionCommitStatusChange(intent);
                                                                    } else if (ReceiverAction.ACTION_CHANGE_FAVOR_RESULT.equals(action)) {
                                                                        actionFavorResultChange(intent);
                                                                    } else if (ReceiverAction.ACTION_QUESTION_IS_READY.equals(action)) {
                                                                        actionQuestionReady(intent);
                                                                    }
                                                                }
                                                            };
    
    /**
     * Opens the note page for the current question, but only after an exercise and its pages
     * exist, with a different toast for each missing piece.
     */
    private void navi2NotePage() {
        if (mExerciseExecutor == null) {
            ToastHelper.toast(QuizActivity.this, "未配置作答信息");
        } else if (mVpQuizBody.getAdapter() == null) {
            ToastHelper.toast(QuizActivity.this, "未加载题目序列，请稍候");
        } else {
            int questionId = mExerciseExecutor.getQuestionIdByIndex(mVpQuizBody.getCurrentItem());
            mQuizCtrlContainer.navi2NotePage(this, mExerciseExecutor.getModuleRequire(), questionId);
        }
    }
    
    private void responseQuizCtrl(int id) {
        if (id == R.id.iv_quiz_ctrl_setting) {
            // The setting dialog is placed from the pager's left and top.
            mQuizCtrlContainer.toggleSettingDialog(getSupportFragmentManager(), mVpQuizBody.getLeft(), mVpQuizBody.getTop());
        } else {
            // Any control other than the setting one first closes an open setting dialog.
            mQuizCtrlContainer.closeSettingIfVisible();
            if (id == R.id.iv_quiz_ctrl_note) {
                navi2NotePage();
            } else if (id == R.id.iv_quiz_ctrl_favor && mExerciseExecutor != null) {
                mExerciseExecutor.toggleQuestionFavorResult(QuizActivity.this, mVpQuizBody.getCurrentItem(), mOnSuccessFavor);
            }
        }
    }
    
    private void navi2StatisticsPage(Statistics statistics) {
        Bundle args = new Bundle();
        args.putSerializable("statistics", statistics);
        args.putSerializable("moduleRequire", mExerciseExecutor.getModuleRequire());
        Intent intent = new Intent(this, PaperStatisticsActivity.class);
        intent.putExtras(args);
        startActivity(intent);
        // Finishing here means back from the statistics page does not return to the submitted
        // quiz.
        finish();
    }
    
    private void tryStartTimer(Question question) {
        tryStartTimer(question, false);
    }
    
    /** actSelf为true表示由用户主动开启，此时忽略用户暂停状态 */
    private void tryStartTimer(Question question, boolean actSelf) {
        if (mTimeHandler == null) {
            return;
        }
        if (question == null) {
            question = tryCatchCurrentQuestion();
        }
        if ((!actSelf && mTimeHandler.isUserPause()) // 常规开启但是已经被用户手动暂停
                || question == null || question.getUserAnswer() == null || !question.getUserAnswer().canCheck()) {
            return;
        }
        
        mTimeHandler.start(mChronometer, question.getId());
    }
    
    /**
     * The same receiver is registered once per action, each with its own filter; one
     * unregisterReceiver call in onDestroy removes them all.
     */
    private void registerReceivers() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        
        String[] actions = new String[] { ReceiverAction.ACTION_EXERCISE,
                ReceiverAction.ACTION_COMMIT_STATUS_CHANGE,
                ReceiverAction.ACTION_QUESTION_IS_READY,
                ReceiverAction.ACTION_CHANGE_FAVOR_RESULT };
        
        for (String action : actions) {
            mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(action));
        }
    }
    
    private void actionQuestionReady(Intent intent) {
        // -1 marks a missing id. Ready events for questions other than the current page, for
        // example preloaded neighbours, are ignored.
        int qid = intent.getIntExtra("questionId", -1);
        if (qid == -1 || !isCurrentQuestionId(qid)) {
            return;
        }
        if (mExerciseExecutor != null) {// *注意：根据现在的逻辑，题目准备好时，一定没有异常，所以此处catch到的题目数据一定是可用的
            tryStartTimer(mExerciseExecutor.tryCatchQuestionById(qid));
        }
    }
    
    private void actionFavorResultChange(Intent intent) {
        int qid = intent.getIntExtra("questionId", -1);
        // Integer.MAX_VALUE marks a missing extra, so any other int, 0 included, counts as a real
        // favor result.
        int favorResult = intent.getIntExtra("favorResult", Integer.MAX_VALUE);
        if (qid == -1 || favorResult == Integer.MAX_VALUE) {
            return;
        }
        onFavorResultChanged(qid, favorResult);
    }
    
    private void actionCommitStatusChange(Intent intent) {
        // Integer.MAX_VALUE again marks a missing extra; the meaning of each real status is
        // handled in onCommitStatusChanged.
        int status = intent.getIntExtra("commitStatus", Integer.MAX_VALUE);
        if (status != Integer.MAX_VALUE) {
            onCommitStatusChanged(status);
        }
    }
    
    /**
     * Applies the action chosen in a status dialog, in order: resume a paused timer if the action
     * allows play to continue, submit the paper on COMMIT, then finish or rebuild, and finally
     * dismiss the dialog captured at entry.
     */
    private void actionStatusDialogAct(Intent intent) {
        Action act = (Action) intent.getSerializableExtra("actionName");
        StatusDialogFragment dialog = getCurrentStatusDialog();
        
        // 允许继续并且已经暂停时，取消暂停状态，继续计时
        if (act.isContinuePlay() && mTimeHandler != null && mTimeHandler.isUserPause()) {
            mTimeHandler.toggleFromUser(mChronometer, mExerciseExecutor.getQuestionIdByIndex(mVpQuizBody.getCurrentItem()));
        }
        // 交卷
        if (act == Action.COMMIT) {
            // On success the statistics page opens and this activity finishes; on failure only the
            // error message is toasted and the quiz stays open.
            mExerciseExecutor.commitExercise(QuizActivity.this, new SuccessListener<Statistics>() {
                @Override
                public void onResponse(Statistics response) {
                    ToastHelper.toast(QuizActivity.this, "交卷成功");
                    navi2StatisticsPage(response);
                }
            }, new FailListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastHelper.toast(QuizActivity.this, error.getMessage());
                }
            });
        }
        
        // 结束或退出时关闭界面，重做错题时重新构建题目
        if (act == Action.END_EXERCISE || act == Action.EXIT || act == Action.CONFIRM_EXIT || act == Action.SAVE_EXIT) {
            finish();
        } else if (act == Action.REDO_WRONG) {
            actionRedoWrongQuestions();
        }
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
    }
    
    /**
     * The executor decides whether any wrong questions exist. If so, the question cache is
     * cleared, a fresh timer replaces the old one, and the exercise is rebuilt, which runs the
     * success listener and recreates both adapters.
     */
    private void actionRedoWrongQuestions() {
        if (mExerciseExecutor.redoWrongQuestions()) {
            QuestionService.cleanCache();// 清除缓存
            mTimeHandler = TimeHandler.newSingleInstance();
            mExerciseExecutor.buildExercise(QuizActivity.this, mExerciseBuildSuccessListener, mExerciseBuildFailListener);
        } else {
            ToastHelper.toast(this, "没有错题");
        }
    }
    
    /**
     * Status 1 stops the timer, and any status of 1 or more refreshes the answer-sheet grid.
     * Without a grid adapter, meaning no pages were built yet, nothing past the timer stop runs.
     */
    public void onCommitStatusChanged(int status) {
        if (status == 1 && mTimeHandler != null) {
            mTimeHandler.stop(mChronometer);
        }
        
        if (mGvQuizCard == null || mGvQuizCard.getAdapter() == null) {
            return;
        }
        if (status >= 1) {
            ((BaseAdapter) mGvQuizCard.getAdapter()).notifyDataSetChanged();
        }
        if (status == 1) {// =1表示提交答案
            int size = mVpQuizBody.getAdapter().getCount();
            if (!mExerciseExecutor.getPresentationPolicy().isShowResultWhenCommit()) {
                // When the policy does not show results on submission, the pager moves to the next
                // question straight away.
                nextQuestion(size);
            }
            // The page is read after the possible advance, so, for example, submitting page 9 of
            // 10 checks page 10's question, which may still be checkable.
            Question question = mExerciseExecutor.tryCatchQuestion(mVpQuizBody.getCurrentItem());
            // Example: 10 pages, page index 9 submitted and no longer checkable, so the sheet
            // opens for review, with a toast when the paper can be submitted.
            if (question != null && question.getCurrentUserAnswer() != null && !question.getCurrentUserAnswer().canCheck() && mVpQuizBody.getCurrentItem() == size - 1) {
                boolean hasExerciseCommit = mExerciseExecutor.getPresentationPolicy().hasCommitExerciseAction();
                if (hasExerciseCommit) {
                    ToastHelper.toast("您已做完最后一题,请检查您的答题卡并提交");
                }
                mSpQuizCard.setOpen(true, true);
            }
        }
    }
    
    /**
     * Example: count 10 and current index 9 stays put; index 3 moves to 4 with the pager's default
     * scroll animation.
     */
    private void nextQuestion(int count) {
        if (mVpQuizBody.getCurrentItem() < count - 1) {// 非最后一题
            mVpQuizBody.setCurrentItem(mVpQuizBody.getCurrentItem() + 1);
        }
    }
    
    public void onFavorResultChanged(int questionId, int favorResult) {
        // Updates the icon only when the change concerns the page currently showing.
        if (mExerciseExecutor != null && isCurrentQuestionId(questionId)) {
            mQuizCtrlContainer.showFavorResult(favorResult);
        }
    }
    
    private boolean isCurrentQuestionId(int questionId) {
        return mExerciseExecutor != null
                    && questionId == mExerciseExecutor.getQuestionIdByIndex(mVpQuizBody.getCurrentItem());
    }
    
    /**
     * Returns null when there is no exercise or no pages yet; otherwise it returns whatever the
     * executor holds for the current page, which may also be null.
     */
    private Question tryCatchCurrentQuestion() {
        return mExerciseExecutor != null && mVpQuizBody.getAdapter() != null
                ? mExerciseExecutor.tryCatchQuestion(mVpQuizBody.getCurrentItem()) : null;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The setting dialog was placed from the pager's left and top, and a configuration change
        // can move them.
        if (mQuizCtrlContainer != null) {
            mQuizCtrlContainer.closeSettingIfVisible();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The night-mode checkbox saves the same state as onSaveInstanceState and reloads the
        // activity with it; since that bundle has isRecord set, answers are recovered rather than
        // the cache being cleared.
        if (buttonView.getId() == R.id.cb_quiz_setting_night) {
            if (mQuizCtrlContainer != null) {
                mQuizCtrlContainer.closeSettingIfVisible();
            }
            ThemeManager.toggleTheme();
            Bundle bundle = new Bundle();
            saveInstanceState(bundle);
            ThemeManager.reloadActivity(this, bundle);
        }
    }

}
