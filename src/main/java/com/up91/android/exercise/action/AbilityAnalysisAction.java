/*
 * Action that fetches the statistics for one race by passing its raceId to
 * AbilityAnalysisService.getAnalysisResult and returning that result unchanged. The no-argument
 * constructor leaves raceId at 0.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.AbilityAnalysisService;
import com.up91.android.exercise.service.model.race.RaceStatistics;

public class AbilityAnalysisAction implements Action<RaceStatistics> {

    private int raceId;
    
    public AbilityAnalysisAction() {
    }
    
    public AbilityAnalysisAction(int raceId) {
        this.raceId = raceId;
    }

    @Override
    public RaceStatistics execute() throws Exception {
        return AbilityAnalysisService.getAnalysisResult(raceId);
    }

}
