/*
 * Action that sends race answers through RaceService.commitRaceUserAnswer, passing the course id,
 * the race id and the answer list, and returns the RequestBooleanResult from the service.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.RaceService;
import com.up91.android.exercise.service.model.RequestBooleanResult;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.util.ArrayList;

public class CommitRaceAnswerAction implements Action<RequestBooleanResult> {
    private int courseId;
    private int raceId;
    /**
     * Stored as given, not copied. The no-argument constructor leaves it null, and execute passes
     * that null on.
     */
    private ArrayList<RequestAnswer> requestAnswers;

    public CommitRaceAnswerAction() {
    }

    public CommitRaceAnswerAction(int courseId, int raceId,
            ArrayList<RequestAnswer> requestAnswers) {
        this.courseId = courseId;
        this.raceId = raceId;
        this.requestAnswers = requestAnswers;
    }

    @Override
    public RequestBooleanResult execute() throws Exception {
        return RaceService.commitRaceUserAnswer(courseId, raceId,
                requestAnswers);
    }

}
