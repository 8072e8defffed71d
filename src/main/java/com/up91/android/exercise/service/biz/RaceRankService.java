/*
 * Fetches the ranking list for a race in the user's current course and makes sure the signed-in
 * user appears in it. When the returned entries do not include that user, a second request gets
 * the user's own rank and appends it to the end. The helper that checks membership also flags the
 * user's entry as formal when it finds one.
 */
package com.up91.android.exercise.service.biz;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.base.BizException;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.race.Rank;

import java.util.ArrayList;
import java.util.List;

public class RaceRankService {
    public static ArrayList<Rank> getRaceRank(int raceId, int top) throws BizException {
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        BaseEntry<List<Rank>> baseEntry = AppClient.INSTANCE.getApi().getRaceRank(AssistModule.INSTANCE.getUserState().getCurrCourseId(), raceId, top);
        baseEntry.throwExceptionIfError();
        List<Rank> rankList = baseEntry.getData();

        // The extra request is skipped for a null or empty list, so an empty board never gets the
        // user's own rank appended; includeCurrentUser also flags the matching entry as a side
        // effect of this check.
        if (rankList != null && rankList.size() > 0 && !includeCurrentUser(rankList, uid)) {
            BaseEntry<Rank> baseEntryMyRank = AppClient.INSTANCE.getApi().getMyRaceRank(AssistModule.INSTANCE.getUserState().getCurrCourseId(), raceId);
            if(baseEntryMyRank.getData() != null) {
                rankList.add(baseEntryMyRank.getData());
            }
        }

        // A null data list from the server is returned as null.
        return (ArrayList<Rank>) rankList;
    }

    private static boolean includeCurrentUser(List<Rank> rankList, long uid) {
        boolean included = false;
        for (Rank rank : rankList) {
            // Ids are compared as decimal strings, so a rank user id of 42 matches uid 42L
            // whatever numeric type getUserId returns.
            if ((rank.getUserId() + "").equals(uid + "")) {
                included = true;
                rank.setFormal(true);
                break;
            }
        }
        return included;
    }
}
