/*
 * Action that fetches the answers for one race: execute passes the course id and race id to
 * RaceService.getRaceUserAnswers and returns the BaseEntry wrapping the list of UserAnswer
 * objects. Both ids are 0 if the no-argument constructor is used.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.service.biz.RaceService;
import com.up91.android.exercise.service.model.UserAnswer;

import java.util.List;

public class GetRaceUserAnswerAction implements
        Action<BaseEntry<List<UserAnswer>>> {
    private int courseId;
    private int raceId;

    public GetRaceUserAnswerAction() {
    }

    public GetRaceUserAnswerAction(int courseId, int raceId) {
        this.courseId = courseId;
        this.raceId = raceId;
    }

    @Override
    public BaseEntry<List<UserAnswer>> execute() throws Exception {
        return RaceService.getRaceUserAnswers(this.courseId, this.raceId);
    }

}
