/*
 * Fetches race statistics for the given race within the user's current course and returns the
 * response data directly, without calling throwExceptionIfError on the entry.
 */
package com.up91.android.exercise.service.biz;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.race.RaceStatistics;

public class AbilityAnalysisService {

    public static RaceStatistics getAnalysisResult(int raceId){
        BaseEntry<RaceStatistics> result = AppClient.INSTANCE.getApi().getRaceStatistics(AssistModule.INSTANCE.getUserState().getCurrCourseId(), raceId);
        return result.getData();
    }
}
