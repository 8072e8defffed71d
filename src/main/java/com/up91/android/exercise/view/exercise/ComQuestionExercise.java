/*
 * Exercise whose display flags are fixed from its ExerciseType at construction, while its loading,
 * committing and race accessors return null, zero or false. It acts as both its own data policy
 * and its own show policy by returning itself from getDataPolity and getShowPolity. The course id
 * is read from the assist module's user state on each call. Committing opens a dialog chosen by
 * whether BaseExercise's answer list holds any entries.
 */
package com.up91.android.exercise.view.exercise;

import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.util.ArrayList;
import java.util.List;

public class ComQuestionExercise extends BaseExercise {

    private ExerciseType mExerciseType;

    /**
     * Leaves the type null and skips initShowPolicy, so the flags keep their inherited values
     * until a type is supplied; setExerciseType alone does not recompute them.
     */
    public ComQuestionExercise() {
    }

    public ComQuestionExercise(ExerciseType type) {
        this.mExerciseType = type;
        initShowPolicy(type);
    }

    /**
     * Response types hide explanations and option results, save the user's answers and show the
     * timer. Every other type, such as RACE_ALL_EXPLAIN, reveals explanations and results, saves
     * nothing and turns both timers off. The response branch leaves mShowSubTimer untouched.
     */
    private void initShowPolicy(ExerciseType type) {
        if (type.isResponse()) {
            mShowExplanation = false;
            mShowOptionResult = false;
            mSaveUserAnswer = true;
            mShowTimer = true;
        } else {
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
    public Action buildExerciseAction() {
        return null;
    }

    @Override
    public Action getCommitAnswerAction(ArrayList<RequestAnswer> answers) {
        return null;
    }

    @Override
    public Action getUserAnswersAction() {
        return null;
    }

    @Override
    public ExerciseType getExerciseType() {
        return mExerciseType;
    }

    @Override
    public void setExerciseType(ExerciseType type) {
        mExerciseType = type;
    }

    @Override
    public int getCourseId() {
        return AssistModule.INSTANCE.getUserState().getCurrCourseId();
    }

    @Override
    public int getRaceId() {
        return 0;
    }

    @Override
    public int getContinuePosition() {
        return 0;
    }

    @Override
    public long getRaceLengthMill() {
        return 0;
    }

    @Override
    public void doBack(FragmentActivity activity, int unDoneSize) {

    }

    @Override
    public void doCommit(FragmentActivity activity, int unDoneSize) {
        // A null or empty list selects UN_DO with the not-done message; one or more answers
        // selects CLICK_COMMIT. Both pass unDoneSize through unchanged and share the commit title
        // and completion text.
        List<BrushAnswer> unDoList = getAnswerList();
        if (unDoList != null && unDoList.size() > 0) {
            showCommitDialogFragment(CommitDialogType.CLICK_COMMIT, activity, unDoneSize,
                    R.string.commit, R.string.tip_commit, R.string.tip_commit_complete);
        } else {
            showCommitDialogFragment(CommitDialogType.UN_DO, activity, unDoneSize,
                    R.string.commit, R.string.exercise_un_do_commit, R.string.tip_commit_complete);
        }
    }

    @Override
    public List<Integer> getLocalQuestionIds() {
        return null;
    }

    @Override
    public Race getRace() {
        return null;
    }

    @Override
    public FinishRace getFinishRace() {
        return null;
    }

    @Override
    public IShowPolicy getShowPolity() {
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
    public boolean isTimeOut() {
        return false;
    }

    @Override
    public void setTimeOut(boolean isTimeOut) {

    }

    @Override
    public boolean isShowSubTimer() {
        return false;
    }

    @Override
    public boolean hasSaveUserAnswerAction() {
        return mSaveUserAnswer;
    }

    @Override
    public boolean isStartResponse() {
        return false;
    }

    @Override
    public void setStartResponse(boolean start) {

    }
}
