/*
 * Action with no state: each execute calls RaceService.getServerTime once and returns its
 * ServerTime.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.RaceService;
import com.up91.android.exercise.service.model.ServerTime;

public class GetServerTimeAction implements Action<ServerTime> {
    @Override
    public ServerTime execute() throws Exception {
        return RaceService.getServerTime();
    }
}
