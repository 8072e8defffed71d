/*
 * Runs a paper exercise. reloadArgs reads the exercise and paper from the arguments, and initData
 * builds a pager whose pages are PaperQuestionFragment instances. buildExercise then either
 * fetches the paper from the server directly or first pulls the user's earlier answers. For
 * response-type exercises, a RaceContinueState from DatabaseManager carries the countdown and the
 * last question position across sessions: onStop writes the timer into it and onStart restarts the
 * timer from it. Committing sends the answer map one page at a time, then clears the local answers
 * and state, removes the saved last-doing paper and opens the evaluation result screen.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.commons.view.util.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.BuildPaperExerciseAction;
import com.up91.android.exercise.action.CommitPaperExerciseAnswerAction;
import com.up91.android.exercise.action.GetPaperUserAnswerDetail;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.view.common.GlobalVariable;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseManager;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PaperExerciseFragment extends BaseRaceExerciseFragment
                                    implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Paper read from the arguments under "PAPER". It is saved as the last-doing paper, and its
     * id, title and completion seconds are copied into the result screen's Paper.
     */
    private Paper mPaper;
    /**
     * Set only by a successful build, so it is null until then; it is handed unchanged to the
     * answer card dialog.
     */
    private PaperInfo mPaperInfo;
    /**
     * Key of the next answer page to send. It is reset to 0 at the start of each commit and
     * advanced only after a page is accepted.
     */
    int commitPage;

    public static PaperExerciseFragment newInstance(Bundle bundle) {
        PaperExerciseFragment instance = new PaperExerciseFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Only a missing exercise fails the reload; a missing "PAPER" leaves mPaper null and still
     * returns true.
     */
    @Override
    protected boolean reloadArgs() {

        Bundle bundle = getArguments();
        mExercise = ExerciseManager.getExercise(bundle);
        mPaper = (Paper) bundle.getSerializable("PAPER");

        if(mExercise == null) {
            return false;
        }


        return true;
    }

    @Override
    protected void initData() {

        showLoader();

        // Without a network connection nothing is set up, and showMsg(true, null) is shown with no
        // retry listener. Otherwise the global variables are set for the current course and race
        // before the adapter is created.
        if(CommonUtils.isNetworkConnected(getActivity())) {
            GlobalVariable.initGlobalVariable(AssistModule.INSTANCE.getUserState().getCurrCourseId(), mExercise.getRaceId());
            mQuestionFragmentAdapter = new QuestionFragmentStatePaperAdapter(getChildFragmentManager()){

                @Override
                public Fragment getItem(int i) {
                    // Records the index the pager asked for; every page gets the shared id lists
                    // and the same mRaceContinueState, through which question pages save the
                    // resume position.
                    mCurQuestionPosition = i;
                    return PaperQuestionFragment.newInstance(new QuestionParam(mExercise.getCourseId(), i, mCurQuestionIds, mCatchTotalQuestionIds, mExercise.getShowPolity(), null, mRaceContinueState, mExercise.getExerciseType()));
                }
            };
            mViewPager.setAdapter(mQuestionFragmentAdapter);

            // Runs before buildExercise so the state already exists when showQuestion later starts
            // the timer from it.
            if(mExercise.getExerciseType().isResponse()) {
                initRaceState();
            }

            buildExercise();
        } else {
            showMsg(true, null);
        }
    }

    @Override
    protected void initRaceState() {

        // A stored state is reused. A fresh one is built from the race's completion seconds and
        // title only for normal-response types.
        mRaceContinueState = DatabaseManager.getRaceContinueState();
        if (mRaceContinueState == null) {
            if(mExercise.getExerciseType().isNormalResponse()) {
                mRaceContinueState = new RaceContinueState(mExercise.getRace());
                mRaceContinueState.setCountDownTime(mExercise.getRace().getCompletionSeconds());
                mRaceContinueState.setExerciseTitle(mExercise.getRace().getTitle());
            }
            mRaceContinueState.save();
        } else {
            // For RACE_NORMAL_RESPONSE a stored state gets its countdown reset to the full
            // completion time, so only the other response types resume the remaining time.
            if(ExerciseType.RACE_NORMAL_RESPONSE == mExercise.getExerciseType()) {
                mRaceContinueState.setCountDownTime(mExercise.getRace().getCompletionSeconds());
                mRaceContinueState.save();
            }
        }
        // Writes the paper under the per-user, per-course key that commitExerciseSuccess later
        // removes.
        savePaperDoing(mPaper);
    }

    @Override
    protected void buildExercise() {

        // Response exercises always build from the server. Otherwise, known local ids first fetch
        // the user's earlier answers, and a null or empty list falls back to a remote build.
        if(mExercise.getExerciseType().isResponse()) {
            buildExerciseFromRemote();
        } else {
            List<Integer> questionIds =  mExercise.getLocalQuestionIds();
            if(questionIds != null && questionIds.size() > 0) {
                getRemoteUserAnswer(questionIds);
            } else {
                buildExerciseFromRemote();
            }
        }
    }

    @Override
    protected void buildExerciseFromRemote() {

        // Local exercise data is cleared before every remote build, including each retry.
        DatabaseManager.clearExerciseData();
        boolean isStartExercise = false;
        if(mExercise.getExerciseType().isResponse()) {
            isStartExercise = true;
        }

        // Only RACE_NORMAL_RESPONSE also drops the saved answers; continued races keep them so
        // continueQuitRace can find them.
        if(mExercise.getExerciseType() == ExerciseType.RACE_NORMAL_RESPONSE) {
            DatabaseManager.clearUserAnswer();
        }

      postAction(new BuildPaperExerciseAction(mExercise.getRaceId(), isStartExercise), new RequestCallback<PaperInfo>() {
            @Override
            public void onSuccess(PaperInfo paperInfo) {
                // A null info or an empty id list falls through to the retry message below.
                if (paperInfo != null) {
                    mPaperInfo = paperInfo;
                    List<Integer> questionIds = paperInfo.getQuestionIds();
                    if (questionIds != null && questionIds.size() > 0) {
                        showQuestion(questionIds);
                        // Called after showQuestion so the pager already has pages to jump to.
                        if(mExercise.getExerciseType().isContinueResponse()) {
                            continueQuitRace();
                        }
                        mExercise.setQuestionIds(questionIds);
                        return;
                    }

                }
                showMsg(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry shows the loader and repeats the whole build, which clears local
                        // data again.
                        showLoader();
                        buildExerciseFromRemote();
                    }
                });
            }

            @Override
            public void onFail(ErrorType errorType) {

                showMsg(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoader();
                        buildExerciseFromRemote();
                    }
                });
            }
        });
    }

    @Override
    protected void showQuestion(List<Integer> questionIds) {
        super.showQuestion(questionIds);
        if(mExercise.getExerciseType().isResponse()) {
            // The timer starts from the stored countdown, which is the value onStop saves.
            mTvHeaderTimer.startTimer(mRaceContinueState.getCountDownTime());
        }
    }

    @Override
    protected void continueQuitRace() {

        // Skipped once time is out. Unanswered entries (AnswerState.NONE) are dropped, so the
        // resume prompt appears only when at least one answer was given.
        if(!mExercise.isTimeOut()) {

            List<UserAnswer> userAnswerList =  DatabaseManager.getUserAnswers();
            for(Iterator<UserAnswer> it = userAnswerList.iterator(); it.hasNext();) {
                UserAnswer userAnswer = it.next();
                if(userAnswer.getAnswerState() == AnswerState.NONE) {
                    it.remove();
                }
            }

            if(userAnswerList != null && userAnswerList.size() > 0) {

                // PaperQuestionFragment stores the question index plus one here. For example, an
                // answer saved at index 4 stores 5, and the pager moves to item 5; a stored 0
                // becomes 1.
                int position = mRaceContinueState.getQuestionPosition();
                if(position == 0) {
                    position = position + 1;
                }
                showMessage(getResources().getString(R.string.continue_to_finish_paper_exercise, position));
                mViewPager.setCurrentItem(position);
            }
        }
    }


    @Override
    protected void getRemoteUserAnswer(final List<Integer> questionIds) {

        // Null or empty ids do nothing and leave the loader showing. A true result leads to
        // buildExerciseFromRemote, while false or a failure offers a retry of the same fetch. The
        // cast needs the list to really be an ArrayList.
        if(questionIds != null && questionIds.size() > 0) {
            postAction(new GetPaperUserAnswerDetail(mExercise.getRaceId(), (ArrayList<Integer>)questionIds), new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if(aBoolean) {
                        buildExerciseFromRemote();
                    } else {
                        showMsg(false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoader();
                                getRemoteUserAnswer(questionIds);
                            }
                        });
                    }
                }

                @Override
                public void onFail(ErrorType errorType) {
                    showMsg(false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoader();
                            getRemoteUserAnswer(questionIds);
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each check guards a value that may not exist yet when onStart runs.
        if(mRaceContinueState != null && mExercise.getExerciseType().isResponse() && mTvHeaderTimer != null) {
            mTvHeaderTimer.startTimer(mRaceContinueState.getCountDownTime());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mRaceContinueState != null && mExercise.getExerciseType().isResponse() && mTvHeaderTimer != null) {
            // The timer's value is multiplied by 1000 before saving (90 becomes 90000), and this
            // stored value is what startTimer receives in onStart and showQuestion.
            mRaceContinueState.setCountDownTime(mTvHeaderTimer.getCountDownTime() * 1000);
            mRaceContinueState.save();
            mTvHeaderTimer.pauseTimer();
        }
    }

    @Override
    protected void commitUserAnswer(final CommitDialogType commitDialogType) {

        // Drops any sticky "COMMIT_USER_ANSWER" event and restarts from page 0; the private
        // overload then sends the pages in sequence.
        EventBus.clearStickyEvents("COMMIT_USER_ANSWER");
        commitPage = 0;
        final HashMap<Integer, ArrayList<RequestAnswer>> requestAnswerMap = mExercise.getRequestAnswerMap();
        commitUserAnswer(commitDialogType, requestAnswerMap);
        mPbLoadMore.startDisplay();

    }
    private void commitUserAnswer(final CommitDialogType commitDialogType, final HashMap<Integer, ArrayList<RequestAnswer>> requestAnswerMap) {
        // Pages are looked up with commitPage as the map key, so the keys are expected to run from
        // 0 to size-1. A null or empty map sends a single final commit with no answers instead.
        if(mExercise.getRequestAnswerMap() != null && mExercise.getRequestAnswerMap().size() > 0) {

            boolean isCommit = false;

            // Only the last page carries isCommit true. With three pages, pages 0 and 1 go with
            // false and page 2 with true.
            if(commitPage == mExercise.getRequestAnswerMap().size() - 1) {
                isCommit = true;
            }

            postAction(new CommitPaperExerciseAnswerAction(mExercise.getRaceId(), requestAnswerMap.get(commitPage), isCommit, false), new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // A false result stops the chain with no message, leaving commitPage at the
                    // rejected page; the next commit starts again from 0.
                    if(aBoolean) {
                        commitPage++;
                        if(commitPage < requestAnswerMap.size()) {
                            commitUserAnswer(commitDialogType, requestAnswerMap);
                        } else {
                            mPbLoadMore.cancelDisplay();
                            // After the last page, the state is marked committed and saved before
                            // the local answers and state are cleared.
                            if(mRaceContinueState != null) {
                                mRaceContinueState.setCommit(true);
                                mRaceContinueState.save();
                            }

                            DatabaseManager.clearUserAnswer();
                            DatabaseManager.cleanRaceContinueState();
                            mCommitState = true;
                            commitExerciseSuccess();
                        }
                    } else {
                        mPbLoadMore.cancelDisplay();
                    }
                }

                @Override
                public void onFail(ErrorType errorType) {
                    mPbLoadMore.cancelDisplay();
                    showMessage(errorType.getMessage());
                }
            });
        } else {
            commitPaperExercise();
        }

    }

    private void commitPaperExercise() {
        // Final commit with null answers. The Boolean result is not checked, so any success
        // callback counts as committed.
        postAction(new CommitPaperExerciseAnswerAction(mExercise.getRaceId(), null, true, false), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                mPbLoadMore.cancelDisplay();
                if(mRaceContinueState != null) {
                    mRaceContinueState.setCommit(true);
                    mRaceContinueState.save();
                }
                DatabaseManager.clearUserAnswer();
                DatabaseManager.cleanRaceContinueState();
                mCommitState = true;

                commitExerciseSuccess();
            }

            @Override
            public void onFail(ErrorType errorType) {
                mPbLoadMore.cancelDisplay();
                showMessage(errorType.getMessage());
            }
        });
    }

    @Override
    protected void commitExerciseSuccess() {
        // Removes the entry written by savePaperDoing. It then passes a new Paper holding only id,
        // title and completion seconds to the result screen and finishes the activity.
        showMessage(getResources().getString(R.string.tip_finish_commit_success));
        long userId = AssistModule.INSTANCE.getUserState().getUserId();
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        String prefKey = "PEPER_LAST_DOING_" + userId + "_" + courseId;
        SharedPrefCache<String,Paper> sp = new SharedPrefCache<String, Paper>(AppContextUtil.getContext(),"PEPER_LAST_DOING_", Paper.class);
        sp.remove(prefKey);

        Paper paper = new Paper();
        paper.setPaperId(mPaper.getPaperId());
        paper.setTitle(mPaper.getTitle());
        paper.setCompletionSeconds(mPaper.getCompletionSeconds());
        ExerciseManager.enterEvaluationResultActivity(getActivity(), paper);

        getActivity().finish();
    }

    @Override
    protected void doBack() {
        // A started race-response exercise asks for confirmation through a QUIT dialog; any other
        // case finishes the activity directly.
        if(mExercise != null && mExercise.getExerciseType().isRaceResponse() && mExercise.isStartResponse()) {
            mExercise.showCommitDialogFragment(CommitDialogType.QUIT, getActivity(), mCurQuestionIds.size(), R.string.quit, R.string.tip_paper_quit, R.string.tip_paper_quit_complete);
        } else {
            if(getActivity() != null) {
                getActivity().finish();
            }
        }

        // Runs in both paths, even before the quit dialog is answered.
        DatabaseManager.cleanRaceUnusualState();
    }

    @Override
    protected void showAnswerCard() {

        // The dialog is shown under the tag "answercard_dialog"; mPaperInfo may still be null if
        // no build has succeeded.
        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return PaperAnswerCardDialogFragment.newInstance(mExercise.getExerciseType(), mExercise.getDataPolity(),
                        mCatchTotalQuestionIds.size(), mViewPager.getCurrentItem(), mPaperInfo);
            }
        }, "answercard_dialog");

    }

    private void savePaperDoing(Paper paper) {
        long userId = AssistModule.INSTANCE.getUserState().getUserId();
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        // Same key as in commitExerciseSuccess, so each user and course holds one last-doing paper
        // that a later call overwrites.
        String prefKey = "PEPER_LAST_DOING_" + userId + "_" + courseId;
        SharedPrefCache<String,Paper> sp = new SharedPrefCache<String, Paper>(AppContextUtil.getContext(),"PEPER_LAST_DOING_", Paper.class);
        sp.put(prefKey, paper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTvHeaderTimer != null) {
            mTvHeaderTimer.pauseTimer();
        }
    }

    @Override
    public void onTimeOut(View v) {
        // Marking time out here stops continueQuitRace from resuming later. The dialog offers only
        // commit, with 0 in place of a second text resource.
        mExercise.setTimeOut(true);
        if(mExercise != null && getActivity() != null && mCurQuestionIds != null) {
            mExercise.showCommitDialogFragment(CommitDialogType.TIME_OUT_USER_COMMIT,
                                                getActivity(),
                                                mCurQuestionIds.size(),
                                                R.string.commit,
                                                0,
                                                R.string.tip_paper_exercise_time_out);
        }
    }

    @Override
    public void onSurplusTime(View v) {
    }
}
