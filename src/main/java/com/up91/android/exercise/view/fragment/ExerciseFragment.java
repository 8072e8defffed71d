/*
 * Runs one exercise or race screen. It reads the exercise from the fragment arguments and pages
 * its questions in a view pager. For race types it first syncs with server time and the user's
 * race status. Loading is a chain of asynchronous actions (server time, race state, exercise
 * build, start race, user answers, then questions fetched page by page) that ends in showQuestion,
 * and most failures show a message whose retry re-runs just that step. Progress is kept in two
 * saved records, one for resuming after quitting and one for resuming after an unusual exit, while
 * the header timer counts down the race time left. Submitting sends answers page by page, then
 * ends the race and opens the results.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.view.util.DialogUtils;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.EndRaceAction;
import com.up91.android.exercise.action.GetQuestionListAction;
import com.up91.android.exercise.action.GetServerTimeAction;
import com.up91.android.exercise.action.GetUserRaceStateAction;
import com.up91.android.exercise.action.StartRaceAction;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.RequestBooleanResult;
import com.up91.android.exercise.service.model.ServerTime;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.UserRaceStateType;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.util.TimeUtil;
import com.up91.android.exercise.view.common.GlobalVariable;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseManager;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExerciseFragment extends BaseRaceExerciseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Snapshot used to resume after an unusual exit. It is loaded from the database for
     * continue-unusual types and created fresh for other race types, then handed to every question
     * page the adapter builds.
     */
    private RaceUnusualState mRaceUnusualState;

    /**
     * The arguments must carry what ExerciseManager.getExercise reads; otherwise reloadArgs
     * reports false.
     */
    public static ExerciseFragment newInstance(Bundle args) {
        ExerciseFragment f = new ExerciseFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected boolean reloadArgs() {
        // Rebuilds mExercise from the arguments and returns false when none can be built, so
        // callers know the fragment has nothing to show.
        Bundle argument = getArguments();
        mExercise = ExerciseManager.getExercise(argument);
        if (mExercise == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void initData() {
        showLoader();
        // With no network only the message is shown: no adapter is set and no request is sent.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            showMsg(true, null);
        } else {
            // The global course and race ids are set before any action is posted, since the
            // server-time offset stored later belongs to these globals.
            GlobalVariable.initGlobalVariable(mExercise.getCourseId(), mExercise.getRaceId());
            // getItem reads the state fields when a page is built, not when the adapter is
            // created, so pages built after initRaceState see the restored states; it also records
            // the last built position in mCurQuestionPosition.
            mQuestionFragmentAdapter = new QuestionFragmentStatePaperAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    mCurQuestionPosition = position;
                    return QuestionFragment.newInstance(new QuestionParam(
                            mExercise.getCourseId(),
                            position,
                            mCurQuestionIds,
                            mCatchTotalQuestionIds,
                            mExercise.getShowPolity(),
                            mRaceUnusualState,
                            mRaceContinueState,
                            mExercise.getExerciseType()));
                }
            };
            mViewPager.setAdapter(mQuestionFragmentAdapter);
            // Race state must be set up before buildExercise, because the race steps read and save
            // both state records.
            if (mExercise.getExerciseType().isResponse()) {
                initRaceState();
                // initRaceState finishes the activity when a continue-unusual record is missing;
                // returning here stops any request from being sent for a screen that is closing.
                if (getActivity().isFinishing()) {
                    return;
                }
            }
            buildExercise();
        }
    }

    @Override
    protected void initRaceState() {
        // A saved continue record is reused as is; only when none exists is one made, from the
        // normal race for normal types or from the finish race for finish types, and saved at
        // once.
        mRaceContinueState = DatabaseManager.getRaceContinueState();
        if (mRaceContinueState == null) {
            if (mExercise.getExerciseType().isNormalResponse()) {
                mRaceContinueState = new RaceContinueState(mExercise.getRace());
            } else if (mExercise.getExerciseType().isFinishResponse()) {
                mRaceContinueState = new RaceContinueState(mExercise.getFinishRace());
            }
            mRaceContinueState.save();
        }

        // For continue-unusual types the saved unusual record must exist; its begin time and
        // question position are overwritten from the continue record so both agree before
        // resuming.
        if (mExercise.getExerciseType().isContinueUnusualResponse()) {
            mRaceUnusualState = DatabaseManager.getRaceUnusualState();
            if (mRaceUnusualState == null) {
                Log.i(TAG, "mRaceUnusualState is null");
                getActivity().finish();
            } else {
                mRaceUnusualState.setUserBeginTime(mRaceContinueState.getUserBeginTime());
                mRaceUnusualState.setQuestionPosition(mRaceContinueState.getQuestionPosition());
                mRaceUnusualState.save();
            }
        } else {
            // Any other race type starts with a fresh unusual record built the same way as the
            // continue record, replacing whatever was saved before.
            if (mExercise.getExerciseType().isNormalResponse()) {
                mRaceUnusualState = new RaceUnusualState(mExercise.getRace());
            } else if (mExercise.getExerciseType().isFinishResponse()) {
                mRaceUnusualState = new RaceUnusualState(mExercise.getFinishRace());
            }
            mRaceUnusualState.save();
        }
    }

    /**
     * 竞赛类型先获取服务器时间；其他类型优先使用本地保存的题目id，否则从服务器构建练习。
     */
    @Override
    protected void buildExercise() {
        if (mExercise.getExerciseType().isResponse()) {
            getServerTime();
        } else {
            // A non-null local id list means questions were saved earlier, so only user answers
            // and question bodies are fetched and the exercise is not rebuilt on the server.
            List<Integer> questionIds = mExercise.getLocalQuestionIds();
            if (questionIds != null) {
                getRemoteUserAnswer(questionIds);
            } else {
                buildExerciseFromRemote();
            }
        }
    }

    private void getServerTime() {
        postAction(new GetServerTimeAction(), new RequestCallback<ServerTime>() {
            @Override
            public void onSuccess(ServerTime serverTime) {
                // A null result ends the chain here and leaves the loader showing.
                if (serverTime == null)
                    return;
                // The offset is server minus device clock: a server time of 10:00:05.000 read when
                // the device shows 10:00:02.000 stores +3000 ms.
                long serverTimeMill = TimeUtil.parseServerMill(serverTime.getTime());
                GlobalVariable.setDiffTimeMill(serverTimeMill - System.currentTimeMillis());
                Log.i(TAG, "serverTime = " + serverTimeMill);
                Log.i(TAG, "systemTime = " + System.currentTimeMillis());
                // The race state is asked for only after the offset is stored, because the
                // continue paths start the timer from server time.
                getUserRaceState();
            }

            @Override
            public void onFail(ErrorType errorType) {
                Log.i(TAG, "getServerTime error " + errorType.getMessage());
                showMsg(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoader();
                        getServerTime();
                    }
                });
            }
        });
    }

    private void getUserRaceState() {
        postAction(new GetUserRaceStateAction(mExercise.getCourseId(), mExercise.getRaceId()),
                new RequestCallback<UserRaceState>() {
                    @Override
                    public void onSuccess(UserRaceState userRaceState) {
                        if (userRaceState == null) {
                            return;
                        }
                        int state = userRaceState.getStatus();
                        Log.i(TAG, "userRaceState = " + state);
                        // The status picks the path: not joined builds a new race, joining resumes
                        // it, submitted or explain-ready opens the results, and any other status
                        // just closes the screen.
                        if (UserRaceStateType.unJoin(state)) {
                            // 用户未参加过，可以参加
                            buildExerciseFromRemote();
                        } else if (UserRaceStateType.isJoining(state)) {
                            // 用户有未提交的练习,可以继续
                            if (mExercise.getExerciseType().isContinueUnusualResponse()) {
                                continueUnusualRace();
                            } else {
                                continueQuitRace();
                            }
                        } else if (UserRaceStateType.isJoinedNoCommit(state)
                                || UserRaceStateType.isShowExplain(state)) {
                            // 用户已经提交, 跳转至成绩界面
                            ExerciseManager.startRaceResult(getActivity(), mExercise);
                            getActivity().finish();
                        } else {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        Log.i(TAG, "userRaceState error " + errorType.getMessage());
                        showMsg(false, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLoader();
                                getUserRaceState();
                            }
                        });
                    }
                });
    }

    /**
     * 异常退出后继续竞赛。<br/>
     * 非正常竞赛的开始时间优先从本地获取，异常退出之前的进度被保存在本地。
     */
    private void continueUnusualRace() {
        // The type is switched to its continue-unusual variant. A normal race counts from the
        // race's scheduled begin time; a finish race uses the locally saved begin time and falls
        // back to the server's user begin time when that is zero or negative.
        long userBeginTime;
        if (mExercise.getExerciseType().isNormalResponse()) {
            mExercise.setExerciseType(ExerciseType.RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE);
            userBeginTime = TimeUtil.parseServerMill(mExercise.getRace().getBeginTime());
        } else {
            mExercise.setExerciseType(ExerciseType.RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE);
            userBeginTime = mRaceUnusualState.getUserBeginTime();
            if (userBeginTime <= 0) {
                userBeginTime = TimeUtil.parseServerMill(mExercise.getFinishRace().getUserBeginTime());
            }
        }

        // 计时器的处理
        startTimer(userBeginTime);
        // 恢复到上一道做的题
        mCurQuestionPosition = mRaceUnusualState.getQuestionPosition() + 1;
        // 各种模式获取试题
        List<Integer> questionIds = mExercise.getLocalQuestionIds();
        // Saved local ids restore the questions directly; without them the exercise is rebuilt
        // from the server. The resume position is one past the saved one.
        if (questionIds != null) {
            showQuestion(questionIds);
        } else {
            buildExerciseFromRemote();
        }
    }

    private void startTimer(long userBeginTime) {
        // Time left is the race length minus the time elapsed since the begin time. For example, a
        // 3,600,000 ms race begun at 10:00:00, with server time 10:20:00, gives 3,600,000 -
        // 1,200,000 = 2,400,000 ms.
        long startTime = mExercise.getRaceLengthMill() -
                (GlobalVariable.getServerTimeMill() - userBeginTime);
        Log.i(TAG, "startTime = " + startTime);
        // Under one second left counts as timed out: the exercise is flagged and the commit dialog
        // opens instead of starting the timer.
        if (startTime < 1000) {
            mExercise.setTimeOut(true);
            mExercise.showCommitDialogFragment(CommitDialogType.TIME_OUT_USER_COMMIT, getActivity(), 0,
                    R.string.commit, 0, R.string.tip_time_out);
        } else {
            mTvHeaderTimer.startTimer(startTime);
        }
    }

    @Override
    protected void buildExerciseFromRemote() {
        // Local exercise data is wiped before the new serial arrives, so old question ids cannot
        // mix with the new ones.
        DatabaseManager.clearExerciseData();
        postAction(mExercise.buildExerciseAction(), new RequestCallback<ExerciseSerial>() {
            @Override
            public void onSuccess(ExerciseSerial exerciseSerial) {
                // A null serial or one with no question ids shows the message with no retry.
                if (exerciseSerial == null || exerciseSerial.getQuestionIds().size() == 0) {
                    showMsg(false, null);
                } else {
                    // Start types must register the race first, continue types only need the
                    // question bodies, and other types also load user answers before the
                    // questions.
                    if (mExercise.getExerciseType().isStartResponse()) {
                        startRace(exerciseSerial);
                    } else if (mExercise.getExerciseType().isContinueResponse()) {
                        getRemoteQuestions(exerciseSerial.getQuestionIds());
                    } else {
                        getRemoteUserAnswer(exerciseSerial.getQuestionIds());
                    }
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                showMsg(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoader();
                        buildExerciseFromRemote();
                    }
                });
            }
        });
    }

    private void startRace(final ExerciseSerial exerciseSerial) {
        postAction(new StartRaceAction(mExercise.getCourseId(), mExercise.getRaceId()), new RequestCallback<RequestBooleanResult>() {
            @Override
            public void onSuccess(RequestBooleanResult requestBooleanResult) {
                // Question fetching starts right away; the current server time is then saved as
                // the user's begin time in both records so a later resume can restore the timer.
                if (requestBooleanResult.getResult()) {
                    getRemoteQuestions(exerciseSerial.getQuestionIds());

                    mRaceContinueState.setUserBeginTime(GlobalVariable.getServerTimeMill());
                    mRaceContinueState.save();
                    mRaceUnusualState.setUserBeginTime(GlobalVariable.getServerTimeMill());
                    mRaceUnusualState.save();

                    long userBeginTime;
                    // A normal race counts down from its scheduled begin time, so joining late
                    // leaves less time; a finish race counts from this moment and gets its full
                    // length.
                    if (mExercise.getExerciseType().isNormalResponse()) {
                        userBeginTime = TimeUtil.parseServerMill(mExercise.getRace().getBeginTime());
                    } else {
                        userBeginTime = GlobalVariable.getServerTimeMill();
                    }
                    startTimer(userBeginTime);
                } else {
                    // A false result shows the message with no retry.
                    showMsg(false, null);
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                showMsg(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoader();
                        startRace(exerciseSerial);
                    }
                });
            }
        });
    }

    /**
     * Index of the next question page to fetch; it is shared by the whole fetch chain and reset to
     * zero at its start.
     */
    int page;

    private void getRemoteQuestions(final List<Integer> curQuestionIds) {
        // The ids are split into pages keyed 0, 1, 2 and so on, and fetched one page at a time
        // from page zero.
        final HashMap<Integer, ArrayList<Integer>> questionIdMap = mExercise.getQuestionIdMap(curQuestionIds);
        page = 0;
        getRemoteQuestions(curQuestionIds, questionIdMap);
    }

    private void getRemoteQuestions(final List<Integer> curQuestionIds,
                                    final HashMap<Integer, ArrayList<Integer>> questionIdMap) {
        // The page keys must run from zero without gaps, because the start offset is found by
        // summing the sizes of every earlier page.
        final ArrayList<Integer> questionIds = questionIdMap.get(page);
        // 计算本页题目的起始位置
        int start = 0;
        // The offset is the count of ids on earlier pages: with pages of 20, 20 and 7 ids, page 2
        // starts at 40.
        for (int j = 0; j < page; j++) {
            start += questionIdMap.get(j).size();
        }
        postAction(new GetQuestionListAction(mExercise.getCourseId(),
                        questionIds, start),
                new RequestCallback<BaseEntry<List<Question>>>() {
                    @Override
                    public void onSuccess(BaseEntry<List<Question>> result) {
                        // The page only advances on success. A failure stops the chain on the
                        // failed page and offers to retry it.
                        page++;
                        // Each request is sent only after the previous one succeeds, so pages load
                        // in order; showQuestion runs once, after the last page.
                        if (page < questionIdMap.size()) {
                            getRemoteQuestions(curQuestionIds, questionIdMap);
                        } else {
                            showQuestion(curQuestionIds);
                        }
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        Log.e(TAG, "getRemoteQuestions fail = " + errorType.getMessage());
                        showMsg(false, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLoader();
                                getRemoteQuestions(curQuestionIds, questionIdMap);
                            }
                        });
                    }
                });
    }

    /**
     * 退出后继续竞赛。<br/>
     * 恢复计时器；已有做题进度时，提示用户是否继续做题。
     */
    @Override
    protected void continueQuitRace() {
        // The type is switched to its continue-quit variant. The begin time comes from the
        // scheduled race start for normal races, and from the saved continue record for finish
        // races, falling back to the server value when that is zero or negative.
        long userBeginTime;
        if (mExercise.getExerciseType().isNormalResponse()) {
            mExercise.setExerciseType(ExerciseType.RACE_CONTINUE_QUIT_NORMAL_RESPONSE);
            userBeginTime = TimeUtil.parseServerMill(mExercise.getRace().getBeginTime());
        } else {
            mExercise.setExerciseType(ExerciseType.RACE_CONTINUE_QUIT_FINISH_RESPONSE);
            userBeginTime = mRaceContinueState.getUserBeginTime();
            if (userBeginTime <= 0) {
                userBeginTime = TimeUtil.parseServerMill(mExercise.getFinishRace().getUserBeginTime());
            }
        }
        // 计时器的处理
        startTimer(userBeginTime);

        // With no saved progress the exercise simply continues from the first question; otherwise
        // the user is asked whether to continue from the saved position.
        if (mRaceContinueState.getQuestionPosition() == 0) {
            continueOrRestart(0);
        } else {
            DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    // The position is read again when the dialog is built and raised to 1 if it is
                    // zero, so the prompt never names question 0.
                    int position = mRaceContinueState.getQuestionPosition();
                    if (position == 0) {
                        position++;
                    }
                    return ContinueDialogFragment.newInstance(
                            getResources().getString(R.string.tip_title),
                            getResources().getString(R.string.dialog_continue_exercise, position),
                            position);
                }
            }, null);
        }
    }

    @Override
    protected void getRemoteUserAnswer(final List<Integer> questionIds) {
        // A null answer list shows the message with no retry. The answers are not used here; a
        // non-null list only lets the question fetch go ahead.
        postAction(mExercise.getUserAnswersAction(), new RequestCallback<BaseEntry<List<UserAnswer>>>() {
            @Override
            public void onSuccess(BaseEntry<List<UserAnswer>> userAnswerEntry) {
                List<UserAnswer> userAnswers = userAnswerEntry.getData();
                if (userAnswers == null) {
                    showMsg(false, null);
                } else {
                    getRemoteQuestions(questionIds);
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                showMsg(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoader();
                        getRemoteUserAnswer(questionIds);
                    }
                });
            }
        });
    }

    /**
     * Index of the next answer page to submit, shared across the commit chain and reset to zero
     * for each new run.
     */
    int commitPage;

    // Incremented on each new commit; callbacks from an older commit chain are ignored.
    private int commitRun;

    /**
     * 提交用户答案，提交成功后，调用endRace().
     */
    @Override
    protected void commitUserAnswer(final CommitDialogType commitDialogType) {
        // The sticky commit request is cleared first, so the same request is not handled again.
        EventBus.clearStickyEvents("COMMIT_USER_ANSWER");
        // Once answers are stored on the server, further commits only end the race, so answers are
        // never sent twice.
        if (mCommitState) {
            // 答案已提交，只需结束竞赛
            endRace(commitDialogType);
        } else {
            // Bumping the run count makes any callbacks still pending from an earlier chain return
            // without effect. For example, an automatic time-out commit still in flight is dropped
            // when the user commits again, and sending restarts from page zero.
            commitRun++;
            commitPage = 0;
            final HashMap<Integer, ArrayList<RequestAnswer>> requestAnswerMap = mExercise.getRequestAnswerMap();
            commitUserAnswer(commitDialogType, requestAnswerMap);
            // 开始显示提交进度
            mPbLoadMore.startDisplay();
        }
    }

    private void commitUserAnswer(final CommitDialogType commitDialogType,
                                  final HashMap<Integer, ArrayList<RequestAnswer>> requestAnswerMap) {
        // The run count at send time is captured so each callback can tell whether a newer commit
        // has replaced it.
        final int run = commitRun;
        postAction(mExercise.getCommitAnswerAction(requestAnswerMap.get(commitPage)),
                new RequestCallback<RequestBooleanResult>() {
                    @Override
                    public void onSuccess(RequestBooleanResult requestBooleanResult) {
                        if (run != commitRun) {
                            return;
                        }
                        hideLoader();
                        // Pages are sent one after another and only on success. A false result
                        // stops the chain on that page and reports a failure.
                        if (requestBooleanResult.getResult()) {
                            commitPage++;
                            if (commitPage < requestAnswerMap.size()) {
                                commitUserAnswer(commitDialogType, requestAnswerMap);
                            } else {
                                Log.i(TAG, "commitUserAnswer success");
                                // After the last page the continue record is marked committed and
                                // the local unusual record and answers are deleted, so a later
                                // launch cannot resume or resend this attempt.
                                if (mRaceContinueState != null) {
                                    mRaceContinueState.setCommit(true);
                                    mRaceContinueState.save();
                                }
                                DatabaseManager.cleanRaceUnusualState();
                                DatabaseManager.clearUserAnswer();

                                // The flag is set before ending the race so that, if endRace
                                // fails, the next commit skips straight to endRace.
                                mCommitState = true;
                                // An automatic time-out commit does not end the race here; a later
                                // commit with another type finds the flag set and goes straight to
                                // endRace.
                                if (commitDialogType != CommitDialogType.TIME_OUT_AUTO_COMMIT) {
                                    endRace(commitDialogType);
                                }
                            }
                        } else {
                            commitFail(commitDialogType, "commitUserAnswer remote return false" +
                                    " commitPage = " + commitPage);
                        }
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        if (run != commitRun) {
                            return;
                        }
                        commitFail(commitDialogType, "commitUserAnswer error " + errorType.getMessage());
                    }
                });
    }

    /**
     * 通知服务器结束竞赛，成功后跳转至成绩界面。
     */
    private void endRace(final CommitDialogType commitDialogType) {
        Log.i(TAG, "endRace");
        // A null or false result counts as a failure and true counts as success; either way a
        // sticky race-join event then carries whether the race ended.
        postAction(new EndRaceAction(mExercise.getCourseId(), mExercise.getRaceId()),
                new RequestCallback<RequestBooleanResult>() {
                    @Override
                    public void onSuccess(RequestBooleanResult requestBooleanResult) {
                        // 加入请求返回null的处理
                        if (requestBooleanResult == null || !requestBooleanResult.getResult()) {
                            commitFail(commitDialogType, "endRace remote return false");
                        } else {
                            commitExerciseSuccess();
                        }
                        EventBus.postEventSticky("USER_JOIN_RACE", new RaceParam(mExercise.getCourseId(),
                                mExercise.getRaceId(), requestBooleanResult != null && requestBooleanResult.getResult()));
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        // A failure whose message says the user has already ended the race is
                        // treated as success, since the race is over on the server anyway.
                        if (errorType.getMessage().contains("用户已经结束竞赛")) {
                            commitExerciseSuccess();
                        } else {
                            commitFail(commitDialogType, "endRace error " + errorType.getMessage());
                        }
                    }
                });
    }

    /**
     * Stops the progress display. The failure text is shown only for user-started commits; an
     * automatic time-out commit fails silently.
     */
    private void commitFail(CommitDialogType commitDialogType, String errorMessage) {
        mPbLoadMore.cancelDisplay();
        Log.e(TAG, "commitFail " + errorMessage);
        if (commitDialogType != CommitDialogType.TIME_OUT_AUTO_COMMIT) {
            showMessage(getResources().getString(R.string.tip_commit_fail));
        }
    }

    @Override
    protected void commitExerciseSuccess() {
        // The success text differs for normal and finish races; the results screen opens and this
        // screen closes.
        mPbLoadMore.cancelDisplay();
        if (mExercise.getExerciseType().isNormalResponse()) {
            showMessage(getResources().getString(R.string.tip_normal_commit_success));
        } else {
            showMessage(getResources().getString(R.string.tip_finish_commit_success));
        }
        ExerciseManager.startRaceResult(getActivity(), mExercise);
        getActivity().finish();
    }

    @Override
    protected void doBack() {
        // Only a started race hands the back press to the exercise, passing the current question
        // count; in every other case the activity closes if it is still attached.
        if (mExercise != null && mExercise.getExerciseType().isRaceResponse() && mExercise.isStartResponse()) {
            mExercise.doBack(getActivity(), mCurQuestionIds.size());
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        // The unusual-exit record is deleted on every back press, whichever branch ran, so a later
        // continue-unusual launch finds no record.
        DatabaseManager.cleanRaceUnusualState();
    }

    @Override
    protected void showAnswerCard() {
        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                // The card gets the total cached question count and the current pager page so it
                // can mark where the user is.
                return AnswerCardDialogFragment.newInstance(mExercise.getExerciseType(),
                        mExercise.getDataPolity(), mCatchTotalQuestionIds.size(), mViewPager.getCurrentItem());
            }
        }, "answercard_dialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is paused because the fragment is going away and its countdown must not keep
        // running.
        if (mTvHeaderTimer != null) {
            mTvHeaderTimer.pauseTimer();
        }
        // 解析模式下清除本地保存的用户答案
        if (mExercise != null) {
            // Answers saved for the explain view are dropped when it closes; other types keep
            // theirs for resuming.
            if (mExercise.getExerciseType().isExplain()) {
                DatabaseManager.clearUserAnswer();
            }
        }
    }

    @Override
    public void onTimeOut(View v) {
        // On time-out the answers are first committed silently, then the commit dialog is shown so
        // the user can finish; the commit run counter stops the two commit chains from
        // overlapping.
        mExercise.setTimeOut(true);
        if (mExercise != null && getActivity() != null && mCurQuestionIds != null) {
            commitUserAnswer(CommitDialogType.TIME_OUT_AUTO_COMMIT);
            mExercise.showCommitDialogFragment(CommitDialogType.TIME_OUT_USER_COMMIT, getActivity(), mCurQuestionIds.size(),
                    R.string.commit, 0, R.string.tip_time_out);
        }
    }

    /**
     * No action is taken when the remaining-time callback fires.
     */
    @Override
    public void onSurplusTime(View v) {

    }
}
