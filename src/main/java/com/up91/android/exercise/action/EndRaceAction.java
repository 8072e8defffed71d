/*
 * Action that ends one race by passing its course id and race id to RaceService.endRace and
 * returning the RequestBooleanResult. Both ids are 0 when the no-argument constructor is used.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.RaceService;
import com.up91.android.exercise.service.model.RequestBooleanResult;

public class EndRaceAction implements Action<RequestBooleanResult> {
    private int courseId;
    private int raceId;

    public EndRaceAction() {
    }

    public EndRaceAction(int courseId, int raceId) {
        this.courseId = courseId;
        this.raceId = raceId;
    }

    @Override
    public RequestBooleanResult execute() throws Exception {
        return RaceService.endRace(this.courseId, this.raceId);
    }

}
