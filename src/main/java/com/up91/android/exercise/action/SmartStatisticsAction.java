/*
 * Loads the SmartStatistics of one serialId from SmartStatisticsService.getSmartStatistics;
 * execute makes a fresh call each time and throws whatever the service throws.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.SmartStatisticsService;
import com.up91.android.exercise.service.model.smart.SmartStatistics;

public class SmartStatisticsAction implements Action<SmartStatistics> {

    private String serialId;

    public SmartStatisticsAction(String serialId) {
        this.serialId = serialId;
    }

    @Override
    public SmartStatistics execute() throws Exception {
        return SmartStatisticsService.getSmartStatistics(serialId);
    }

}
