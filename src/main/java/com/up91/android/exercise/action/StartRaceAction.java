/*
 * Asks RaceService.startRace to start one race in one course and returns its RequestBooleanResult;
 * courseId and raceId are fixed when the action is built.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.RaceService;
import com.up91.android.exercise.service.model.RequestBooleanResult;

public class StartRaceAction implements Action<RequestBooleanResult> {

    private int courseId;
    private int raceId;

    public StartRaceAction(int courseId, int raceId) {
        this.courseId = courseId;
        this.raceId = raceId;
    }

    @Override
    public RequestBooleanResult execute() throws Exception {
        return RaceService.startRace(courseId, raceId);
    }

}
