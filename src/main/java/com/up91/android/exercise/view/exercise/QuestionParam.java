/*
 * Serializable bundle of what a question screen needs: course, position, the question ids to show
 * alongside the full id list, the show policy, race unusual-exit and continue state, and
 * optionally the exercise type. The constructors fix every field except totalCount, which only its
 * setter changes.
 */
package com.up91.android.exercise.view.exercise;

import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RaceUnusualState;

import java.io.Serializable;
import java.util.List;

public class QuestionParam implements Serializable {

    private int mCourseId;
    private int mPosition;

    // 题目列表
    private List<Integer> mQuestionIds;

    // 所有题目列表
    private List<Integer> mAllQuestionIds;
    private ExerciseType exerciseType;

    /**
     * IShowPolicy is not declared Serializable, so serializing this object requires the policy
     * instance passed in to be serializable itself.
     */
    private IShowPolicy mShowPolicy;

    private RaceUnusualState mRaceUnusualState;
    private RaceContinueState mRaceContinueState;

    /**
     * Not set by either constructor, so it reads 0 until setTotalCount is called.
     */
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    /**
     * Leaves exerciseType null, so getExerciseType returns null for objects built this way.
     */
    public QuestionParam(int courseId, int position, List<Integer> questionIds, List<Integer> allQuestionIds,
                  IShowPolicy showPolicy, RaceUnusualState raceUnusualState, RaceContinueState continueState) {
        mCourseId = courseId;
        mPosition = position;
        // The lists are stored by reference, not copied, so later changes by the caller show
        // through the getters.
        mQuestionIds = questionIds;
        mAllQuestionIds = allQuestionIds;
        mShowPolicy = showPolicy;
        mRaceUnusualState = raceUnusualState;
        mRaceContinueState = continueState;
    }

    public QuestionParam(int courseId, int position, List<Integer> questionIds, List<Integer> allQuestionIds,
                  IShowPolicy showPolicy, RaceUnusualState raceUnusualState, RaceContinueState continueState,ExerciseType exerciseType) {
        mCourseId = courseId;
        mPosition = position;
        mQuestionIds = questionIds;
        mAllQuestionIds = allQuestionIds;
        mShowPolicy = showPolicy;
        mRaceUnusualState = raceUnusualState;
        mRaceContinueState = continueState;
        this.exerciseType = exerciseType;
    }

    public int getCourseId() {
        return mCourseId;
    }

    public int getPosition() {
        return mPosition;
    }

    public List<Integer> getQuestionIds() {
        return mQuestionIds;
    }

    public List<Integer> getAllQuestionIds() {
        return mAllQuestionIds;
    }

    public IShowPolicy getShowPolicy() {
        return mShowPolicy;
    }

    public RaceUnusualState getRaceUnusualState() {
        return mRaceUnusualState;
    }

    public RaceContinueState getRaceContinueState() {
        return mRaceContinueState;
    }

}
