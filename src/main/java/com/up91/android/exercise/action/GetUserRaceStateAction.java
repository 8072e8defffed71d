/*
 * Asks RaceService for the user's UserRaceState in one race of one course; both ids are fixed at
 * construction, and any failure from the service passes straight out of execute.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.RaceService;
import com.up91.android.exercise.service.model.UserRaceState;

public class GetUserRaceStateAction implements Action<UserRaceState> {

    private int courseId;
    private int raceId;

    public GetUserRaceStateAction(int courseId, int raceId) {
        this.courseId = courseId;
        this.raceId = raceId;
    }

    @Override
    public UserRaceState execute() throws Exception {
        return RaceService.getUserRaceState(courseId, raceId);
    }

}
