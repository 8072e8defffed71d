/*
 * Configures an exercise for a race in one of two modes, chosen by the ExerciseType: answering the
 * race, or reviewing it after submission. The constructor stores the type and the RaceParam, then
 * sets the inherited show flags once. The instance returns itself as both its data policy and its
 * show policy. The ids, resume position, race length, Race, FinishRace and the three server
 * actions all read from the RaceParam. The back and commit buttons both open the inherited commit
 * dialog.
 */
package com.up91.android.exercise.view.exercise;

import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.BuildRaceExerciseAction;
import com.up91.android.exercise.action.CommitRaceAnswerAction;
import com.up91.android.exercise.action.GetRaceUserAnswerAction;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.RaceMode;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞赛练习和交卷后的练习
 */
public class RaceExercise extends BaseExercise {

    private ExerciseType mExerciseType;
    private RaceParam mRaceParam;

    private RaceExercise() {
    }

    public RaceExercise(ExerciseType type, RaceParam raceParam) {
        mExerciseType = type;
        // mRaceParam must be assigned before initShowPolicy runs, because that method reads the
        // race mode when answering.
        mRaceParam = raceParam;
        initShowPolicy(type);
    }

    /**
     * Sets every show flag from the type. While answering, raceParam must be non-null, because its
     * mode is read here.
     */
    private void initShowPolicy(ExerciseType type) {
        if (type.isRaceResponse()) { //如果是竞赛答题
            mShowExplanation = false;
            mShowOptionResult = false;
            mSaveUserAnswer = true;
            mShowTimer = true;
            // Normal mode hides the per-question sub-timer and speed mode shows it. Any other mode
            // leaves mShowSubTimer as it was.
            if (RaceMode.isNormal(mRaceParam.getMode())) {
                mShowSubTimer = false;
            } else if (RaceMode.isSpeed(mRaceParam.getMode())) {
                mShowSubTimer = true;
            }
        } else { //竞赛交卷后的练习
            // After submission the review shows explanations and option results, saves no answers
            // and shows no timers.
            mShowExplanation = true;
            mShowOptionResult = true;
            mSaveUserAnswer = false;
            mShowTimer = false;
            mShowSubTimer = false;
        }
    }

    @Override
    public IDataPolicy getDataPolity() {
        return this;
    }

    @Override
    public ExerciseType getExerciseType() {
        return mExerciseType;
    }

    @Override
    public void setExerciseType(ExerciseType type) {
        // Only the stored type changes here. The show flags chosen in the constructor are not
        // recomputed.
        this.mExerciseType = type;
    }

    @Override
    public int getCourseId() {
        return mRaceParam.getCourseId();
    }

    @Override
    public int getRaceId() {
        return mRaceParam.getRaceId();
    }

    @Override
    public int getContinuePosition() {
        // The index of the question at which answering resumes, taken from the RaceParam.
        return mRaceParam.getQuestionPosition();
    }

    @Override
    public long getRaceLengthMill() {
        return mRaceParam.getRaceLengthMill();
    }

    @Override
    public Action buildExerciseAction() {
        // Each action is keyed by the same course id and race id pair from the RaceParam.
        return new BuildRaceExerciseAction(mRaceParam.getCourseId(), mRaceParam.getRaceId());
    }

    @Override
    public Action getCommitAnswerAction(ArrayList<RequestAnswer> requestAnswers) {
        // requestAnswers is passed to the commit action as given.
        return new CommitRaceAnswerAction(mRaceParam.getCourseId(), mRaceParam.getRaceId(), requestAnswers);
    }

    @Override
    public Action getUserAnswersAction() {
        return new GetRaceUserAnswerAction(mRaceParam.getCourseId(), mRaceParam.getRaceId());
    }

    @Override
    public void doBack(FragmentActivity activity, int questionTotalCount) {
        // Back opens the inherited commit dialog with the QUIT type and the quit strings, so
        // leaving goes through the same dialog as submitting.
        showCommitDialogFragment(CommitDialogType.QUIT, activity, questionTotalCount, R.string.quit,
                R.string.tip_quit, R.string.tip_quit_complete);
    }

    @Override
    public void doCommit(FragmentActivity activity, int questionTotalCount) {
        showCommitDialogFragment(CommitDialogType.CLICK_COMMIT, activity, questionTotalCount, R.string.commit,
                R.string.tip_commit, R.string.tip_commit_complete);
    }

    @Override
    public List<Integer> getLocalQuestionIds() {
        // Returns the question ids stored in the local database for this course and race.
        return DatabaseManager.getRaceQuestionIds(mRaceParam.getCourseId(), mRaceParam.getRaceId());
    }

    @Override
    public Race getRace() {
        return mRaceParam.getRace();
    }

    @Override
    public FinishRace getFinishRace() {
        return mRaceParam.getFinishRace();
    }

    @Override
    public IShowPolicy getShowPolity() {
        // Returns this object, whose flags were chosen in initShowPolicy.
        return this;
    }

    @Override
    public boolean isShowOptionResult() {
        return mShowOptionResult;
    }

    @Override
    public boolean isShowExplanation() {
        return mShowExplanation;
    }

    @Override
    public boolean isShowTimer() {
        return mShowTimer;
    }

    @Override
    public boolean isShowSubTimer() {
        return mShowSubTimer;
    }

    @Override
    public boolean hasSaveUserAnswerAction() {
        return mSaveUserAnswer;
    }

    @Override
    public boolean isStartResponse() {
        // mIsStartResponse and mTimeOut are inherited and get no value in this class except
        // through these setters.
        return mIsStartResponse;
    }

    @Override
    public void setStartResponse(boolean isStartResponse) {
        this.mIsStartResponse = isStartResponse;
    }

    @Override
    public boolean isTimeOut() {
        return mTimeOut;
    }

    @Override
    public void setTimeOut(boolean timeOut) {
        this.mTimeOut = timeOut;
    }
}
