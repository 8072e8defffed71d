/*
 * Contract supplying an exercise's data: actions to load questions, commit answers and fetch the
 * user's answers. It also covers course and race identity, resume position, race duration, and
 * back and commit handling. Being Serializable, implementations can be placed in a Bundle with
 * putSerializable.
 */
package com.up91.android.exercise.view.exercise;

import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface IDataPolicy extends Serializable {

    Action buildExerciseAction();

    Action getCommitAnswerAction(ArrayList<RequestAnswer> requestAnswers);

    Action getUserAnswersAction();

    ExerciseType getExerciseType();

    void setExerciseType(ExerciseType exerciseType);

    int getCourseId();

    int getRaceId();

    int getContinuePosition();

    void doBack(FragmentActivity activity, int unDoneSize);

    void doCommit(FragmentActivity activity, int unDoneSize);

    HashMap<String, AnswerState> getAnswerStateMap();

    List<Integer> getLocalQuestionIds();

    Race getRace();

    FinishRace getFinishRace();

    long getRaceLengthMill(); // 毫秒

    /**
     * ComQuestionExercise returns itself here, acting as its own data policy.
     */
    IDataPolicy getDataPolity();
}
