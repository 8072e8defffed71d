/*
 * Fetches Rank entries for one race from RaceRankService.getRaceRank, passing raceId and top
 * exactly as given; execute returns the service's list and throws whatever it throws.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.biz.RaceRankService;
import com.up91.android.exercise.service.model.race.Rank;

import java.util.ArrayList;

public class RaceRankAction implements Action<ArrayList<Rank>> {

    private int raceId;
    private int top;

    public RaceRankAction(int raceId, int top) {
        this.raceId = raceId;
        this.top = top;
    }

    @Override
    public ArrayList<Rank> execute() throws Exception {
        return RaceRankService.getRaceRank(raceId, top);
    }

}
