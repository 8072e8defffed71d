/*
 * Runs a smart exercise session in a question pager. The SmartExerciseData argument's exercise
 * type picks one of two paths: fetch a fresh question set by bank id, or reload the given question
 * ids under a serial. On the response path, buildExerciseFromRemote loads the ids, and
 * showQuestion fills the pager and starts the header timer, which onStop pauses and onStart
 * resumes. On the other path, getRemoteUserAnswer loads the stored answers, then getQuestionList
 * loads the questions before display. Every failed load shows a message whose click re-shows the
 * loader and repeats the same request, and a successful commit opens the evaluation result screen.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.view.util.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.GetQuestionListAction;
import com.up91.android.exercise.action.GetSerialUserAnswerAction;
import com.up91.android.exercise.action.GetSmartQuestionAction;
import com.up91.android.exercise.action.SaveSmartQuestionAnswer;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.view.common.GlobalVariable;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseManager;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.widget.TimerView;

import java.util.ArrayList;
import java.util.List;

public class SmartExerciseFragment extends BaseRaceExerciseFragment{

    public static SmartExerciseFragment newInstance(Bundle bundle){
        SmartExerciseFragment smartExerciseFragment = new SmartExerciseFragment();
        smartExerciseFragment.setArguments(bundle);
        return smartExerciseFragment;
    }

    /**
     * Timer reading saved by onStop; onStart multiplies it by 1000 before restarting the timer,
     * and it starts at 0.
     */
    private int lastTime = 0;
    private int bankId;
    /**
     * Question ids from the arguments; used only on the non-response path, and by the retries and
     * getQuestionList.
     */
    private ArrayList<Integer> mQuestionIds;
    private SmartExerciseData smartExerciseData;
    private String serialId;

    /**
     * Returns false only when there are no arguments; otherwise it copies the bank id, question
     * ids and serial out of the SmartExerciseData stored under "SMART_EXERCISE_DATA".
     */
    @Override
    protected boolean reloadArgs() {

        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        } else {
            smartExerciseData = (SmartExerciseData) bundle.getSerializable("SMART_EXERCISE_DATA");
            // The exercise type decides every later branch (isResponse) in this class.
            mExercise = new ComQuestionExercise(smartExerciseData.getExerciseType());
            mExercise.setExerciseType(smartExerciseData.getExerciseType());
            bankId = smartExerciseData.getBankId();
            mQuestionIds = smartExerciseData.getQuestionIds();
            serialId = smartExerciseData.getSerial();
            return true;
        }
    }

    @Override
    protected void initData()
    {
        showLoader();
        // Without a network, a message with no retry listener is shown and no adapter or request
        // is set up.
        if ( !CommonUtils.isNetworkConnected(getActivity())) {
            showMsg(true, null);
        } else {
            GlobalVariable.initGlobalVariable(AssistModule.INSTANCE.getUserState().getCurrCourseId(), mExercise.getRaceId());
            // Each pager page is a new SmartQuestionFragment built from the shared id lists and
            // race state at that position.
            mQuestionFragmentAdapter = new QuestionFragmentStatePaperAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Records the position the pager is building, which may be a neighbouring page
                    // rather than the visible one.
                    mCurQuestionPosition = position;
                    return SmartQuestionFragment.newInstance(new QuestionParam(mExercise.getCourseId(), position,
                            mCurQuestionIds, mCatchTotalQuestionIds, mExercise.getShowPolity(), null, mRaceContinueState, mExercise.getExerciseType()));
                }
            };
            mViewPager.setAdapter(mQuestionFragmentAdapter);
            if (mExercise.getExerciseType().isResponse()) initRaceState();
            buildExercise();
        }
    }

    @Override
    protected void initRaceState() {
    }

    /**
     * Response mode always fetches a new question set; otherwise saved ids are required.
     */
    @Override
    protected void buildExercise() {
        if(mExercise.getExerciseType().isResponse()){
            buildExerciseFromRemote();
        }else if(mQuestionIds != null && mQuestionIds.size()>0){
            getRemoteUserAnswer(mQuestionIds);
        }else{
            // Neither path has ids to show, so the host activity is closed.
            getActivity().finish();
        }
    }

    @Override
    protected void buildExerciseFromRemote()
    {
        // Exercise data is always wiped before a new set is fetched; stored user answers are wiped
        // only in response mode.
        DatabaseManager.clearExerciseData();
        if (mExercise.getExerciseType().isResponse()) {
            DatabaseManager.clearUserAnswer();
        }
        postAction(new GetSmartQuestionAction(bankId), new RequestCallback<ArrayList<Integer>>() {
            @Override
            public void onSuccess(ArrayList<Integer> arrayList) {
                // An empty list is handled the same as a failed request: a retry message instead
                // of an empty pager.
                if (arrayList != null && arrayList.size() > 0) {
                    showQuestion(arrayList);
                    mExercise.setQuestionIds(arrayList);
                } else {
                    // Clicking the message re-shows the loader and repeats this whole method,
                    // including clearing the database again.
                    showMsg(false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoader();
                            buildExerciseFromRemote();
                        }
                    });
                }
            }

            @Override
            public void onFail(RequestCallback.ErrorType errorType) {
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

    /**
     * Resumes the response-mode timer from the value saved by onStop; before any stop it restarts
     * from 0.
     */
    @Override
    public void onStart(){
        super.onStart();
        if(mExercise != null && mExercise.getExerciseType().isResponse()){
            if(mTvHeaderTimer != null){
                mTvHeaderTimer.startTimer(lastTime*1000);
            }
        }
    }

    /**
     * Saves the timer's remaining countdown before pausing, so the next onStart continues from
     * there.
     */
    @Override
    public void onStop(){
        super.onStop();
        if(mExercise != null && mExercise.getExerciseType().isResponse()){
            if(mTvHeaderTimer != null){
                lastTime = mTvHeaderTimer.getCountDownTime();
                mTvHeaderTimer.pauseTimer();
            }
        }
    }

    /**
     * After the base class shows the questions, response mode switches the header timer to
     * TIME_MODE and starts it from zero.
     */
    @Override
    protected void showQuestion(List<Integer> questionIds )
    {
        super.showQuestion(questionIds);
        if(mExercise.getExerciseType().isResponse()){
            mTvHeaderTimer.setTimeMode(TimerView.TimerState.TIME_MODE);
            mTvHeaderTimer.startTimer(0);
        }
    }

    @Override
    public void onTimeOut(View v) {
    }

    @Override
    public void onSurplusTime(View v) {
    }

    @Override
    protected void continueQuitRace() {
    }

    /**
     * Null or empty ids make this a no-op, which leaves the loader showing.
     */
    @Override
    protected void getRemoteUserAnswer(final List<Integer> questionIds) {
        if(questionIds != null && questionIds.size()>0 ) {
            // The result Boolean is only a success flag; true moves on to loading the questions
            // themselves.
            postAction(new GetSerialUserAnswerAction(serialId, (ArrayList) questionIds), new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        getQuestionList();
                    } else {
                        showMsg(false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoader();
                                // Retries pass the mQuestionIds field, not the questionIds
                                // argument.
                                getRemoteUserAnswer(mQuestionIds);
                            }
                        });
                    }
                }

                @Override
                public void onFail(RequestCallback.ErrorType errorType) {
                    showMsg(false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoader();
                            getRemoteUserAnswer(mQuestionIds);
                        }
                    });
                }
            });
        }
    }

    /**
     * Loads the question content for mQuestionIds in the current course; the third argument is
     * fixed at 0.
     */
    private void getQuestionList(){
        int courseId = AssistModule.INSTANCE.getUserState().getCurrCourseId();
        postAction(new GetQuestionListAction(courseId, mQuestionIds, 0),
                new RequestCallback<BaseEntry<List<Question>>>() {
                    @Override
                    public void onSuccess(BaseEntry<List<Question>> listBaseEntry) {
                        // The returned entry is not read; the pager is filled from mQuestionIds.
                        showQuestion(mQuestionIds);
                        mExercise.setQuestionIds(mQuestionIds);
                    }
                    @Override
                    public void onFail(RequestCallback.ErrorType errorType) {
                        showMsg(false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoader();
                                getQuestionList();
                            }
                        });
                    }
                });
    }

    /**
     * Clears any pending sticky "COMMIT_USER_ANSWER" event before submitting, so it is not
     * delivered again.
     */
    @Override
    protected void commitUserAnswer(CommitDialogType commitDialogType) {
        EventBus.clearStickyEvents("COMMIT_USER_ANSWER");
        if(TextUtils.isEmpty(serialId)){
            // When no serial came with the arguments, the serial stored with the first current
            // question is used.
            serialId = DatabaseManager.getQuestion(mCurQuestionIds.get(0)).getSerialId();
        }
        commitUserAnswer(mExercise.getAnswerList());
    }

    /**
     *  提交Race用户问题答案到云端
     */
    private void commitUserAnswer(List<BrushAnswer> requestAnswerList) {
        // A null or empty answer list only shows the "not answered" message (未作答), with no request
        // and no progress bar.
        if ( requestAnswerList == null || requestAnswerList.size() <= 0) {
            showMessage("未作答");
            return;
        }

        // The progress bar is hidden in both callbacks; a false result only hides it and stays on
        // this screen.
        mPbLoadMore.startDisplay();
        postAction(new SaveSmartQuestionAnswer(serialId, (ArrayList) requestAnswerList),
                new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                mPbLoadMore.cancelDisplay();
                if (aBoolean) {
                    // Builds arguments for the evaluation screen with RACE_WRONG_EXPLAIN, the same
                    // bank and serial, and every cached question id.
                    SmartExerciseData smartExerciseData = new SmartExerciseData();
                    smartExerciseData.setBankId(bankId);
                    smartExerciseData.setExerciseType(ExerciseType.RACE_WRONG_EXPLAIN);
                    smartExerciseData.setSerial(serialId);
                    smartExerciseData.setQuestionIds((ArrayList)mCatchTotalQuestionIds);
                    ExerciseManager.enterSmartExerciseEvaluationResultActivity(getActivity(), smartExerciseData);
                    getActivity().finish();
                    // Stored user answers are cleared only after a commit the server reports as
                    // successful.
                    DatabaseManager.clearUserAnswer();
                }
            }

            @Override
            public void onFail(RequestCallback.ErrorType errorType) {
                mPbLoadMore.cancelDisplay();
                showMessage(errorType.getMessage());
            }
        });
    }

    @Override
    protected void commitExerciseSuccess() {
    }

    /**
     * In response mode with questions loaded, back asks for confirmation through a QUIT commit
     * dialog; otherwise it closes the activity directly.
     */
    @Override
    protected void doBack() {
        if(mExercise != null && mExercise.getExerciseType().isResponse()
                && mCurQuestionIds != null && mCurQuestionIds.size()>0) {
            // The current question count is passed to the dialog, and the three string resources
            // give its title and the two prompts.
            mExercise.showCommitDialogFragment(CommitDialogType.QUIT, getActivity(),
                    mCurQuestionIds.size(), R.string.quit, R.string.tip_smart_quit, R.string.tip_paper_quit_complete);
        }else if(getActivity() !=null) {
            getActivity().finish();
        }
    }

    /**
     * Shows the answer card dialog under the tag "answercard_dialog", sized to all cached question
     * ids and opened at the current pager page.
     */
    @Override
    protected void showAnswerCard() {
        DialogUtils.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return AnswerCardDialogFragment.newInstance(mExercise.getExerciseType(), mExercise.getDataPolity(),
                        mCatchTotalQuestionIds.size(), mViewPager.getCurrentItem());
            }
        }, "answercard_dialog");
    }
}
