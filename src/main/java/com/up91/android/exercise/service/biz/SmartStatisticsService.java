/*
 * Fetches the SmartStatistics for one serial id in the user's current course. It throws a
 * BizException when the server entry reports an error and otherwise returns the entry's data,
 * which may be null.
 */
package com.up91.android.exercise.service.biz;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.base.BizException;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.smart.SmartStatistics;

public class SmartStatisticsService {
    public static SmartStatistics getSmartStatistics(String serialId) throws BizException {
        BaseEntry<SmartStatistics> baseEntry = AppClient.INSTANCE.getApi().getSmartStatistics(AssistModule.INSTANCE.getUserState().getCurrCourseId(), serialId);
        baseEntry.throwExceptionIfError();
        return baseEntry.getData();
    }
}
