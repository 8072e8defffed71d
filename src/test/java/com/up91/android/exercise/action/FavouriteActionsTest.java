/*
 * Tests favourites through their actions against the shared backend: saving, removing one of two,
 * and paging of ids past a full page. collect wraps SaveCollectAction and sends question id and
 * result as decimal strings. Each test removes what it saved, so the server's marks are left as
 * they were found.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.domain.UserStateImpl;
import com.up91.android.exercise.service.model.CollectResult;
import com.up91.android.exercise.service.model.SaveCollectResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Favourites through their actions: remove, and the ids of more than a full page. */
public class FavouriteActionsTest extends ExerciseBackendTest {

    /**
     * Converts both numbers with string concatenation, e.g. 3009 becomes "3009", and returns the
     * action's success flag.
     */
    private static boolean collect(int questionId, int result) throws Exception {
        SaveCollectResult saveCollectResult = new SaveCollectResult();
        saveCollectResult.setQuestionId(questionId + "");
        saveCollectResult.setResult(result + "");
        return new SaveCollectAction(saveCollectResult).execute();
    }

    @Test
    public void aRemovedFavouriteLeavesTheOthers() throws Exception {
        assertTrue(collect(3009, 2));
        assertTrue(collect(3004, 1));
        assertTrue(new RemoveCollectAction(new ArrayList<>(Collections.singletonList(3009))).execute());
        // Pages are keyed by page index; after the removal, page 0 must lack 3009 but still hold
        // 3004.
        HashMap<Integer, HashMap<Integer, CollectResult>> pages = new GetCollectQuestionIdsAction(0, 0, 1).execute();
        assertFalse(pages.get(0).containsKey(3009));
        assertTrue(pages.get(0).containsKey(3004));
        // the shared server's marks are left as found
        new RemoveCollectAction(new ArrayList<>(Collections.singletonList(3004))).execute();
    }

    /** Course 1003 holds 51 questions (3301..3351): a full page of 50 favourites and a last page of one. */
    @Test
    public void favouritesPastAFullPageComeInTheirLastPartialPage() throws Exception {
        ((UserStateImpl) AssistModule.INSTANCE.getUserState()).setCurrCourseId(1003);
        // After switching the shared user state to course 1003, all 51 ids from 3301 to 3351 are
        // saved and kept for cleanup.
        ArrayList<Integer> all = new ArrayList<>();
        for (int id = 3301; id <= 3351; id++) {
            assertTrue(collect(id, 1));
            all.add(id);
        }
        HashMap<Integer, HashMap<Integer, CollectResult>> pages = new GetCollectQuestionIdsAction(0, 0, 51).execute();
        // 51 ids make two pages: page 0 holds 50 and page 1 holds only 3351.
        assertEquals(2, pages.size());
        assertEquals(50, pages.get(0).size());
        assertEquals(Collections.singleton(3351), pages.get(1).keySet());
        // Removes all 51 so a later run starts without them.
        new RemoveCollectAction(all).execute();
    }
}
