/*
 * Action that asks RaceService.buildRaceExercise for the ExerciseSerial of one race in one course,
 * passing courseId before raceId. When the no-argument constructor is used, both ids are 0 when
 * execute runs.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.RaceService;
import com.up91.android.exercise.service.model.question.ExerciseSerial;

public class BuildRaceExerciseAction implements Action<ExerciseSerial> {
    private int courseId;
    private int raceId;

    public BuildRaceExerciseAction() {
    }

    public BuildRaceExerciseAction(int courseId, int raceId) {
        this.courseId = courseId;
        this.raceId = raceId;
    }

    @Override
    public ExerciseSerial execute() throws Exception {
        return RaceService.buildRaceExercise(this.courseId, this.raceId);
    }

}
