/*
 * Checks race behaviour in method-name order. The clock test touches no server state. job1 starts
 * race 701, commits two answers and reads them back graded. job2 ends the same race and reads its
 * rank list. job2 relies on job1 having started and answered the race, and the name prefixes keep
 * the two in that order.
 */
package com.up91.android.exercise.action;

import com.up91.android.exercise.RaceVariable;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.race.Rank;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.view.common.GlobalVariable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Race rules through their actions: the server clock offset, answers graded into the local store,
 * the user's own rank row. The seed user takes race 701 once on the shared server, so the jobs run
 * in the race's own order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceActionsTest extends ExerciseBackendTest {
    /**
     * Passed to GlobalVariable as well, so the answers that job1 reads back are filed under this
     * race.
     */
    private static final int RACE = 701;

    @Test
    public void serverClockOffsetIsWhatTheRaceTimersRead() {
        GlobalVariable.setDiffTimeMill(5000);
        try {
            // The local clock is read on both sides of the call, so the time spent inside
            // getServerTime cannot push the estimate out of range.
            long before = System.currentTimeMillis();
            long estimate = RaceVariable.getInstance().getServerTime();
            long after = System.currentTimeMillis();
            assertTrue(estimate >= before + 4000 && estimate <= after + 4000);
        } finally {
            // the offset is process-wide; later tests start from the local clock
            GlobalVariable.setDiffTimeMill(0);
        }
    }

    @Test
    public void job1CommittedRaceAnswersComeBackGradedIntoTheLocalStore() throws Exception {
        // Set before the actions, since the local store files graded answers by this course and
        // race.
        GlobalVariable.initGlobalVariable(COURSE, RACE);
        // The race is started before anything is committed to it.
        assertTrue(new StartRaceAction(COURSE, RACE).execute().getResult());
        ArrayList<RequestAnswer> answers = new ArrayList<>();
        answers.add(new RequestAnswer(3001, Collections.singletonList("A"), 20));
        answers.add(new RequestAnswer(3002, Collections.singletonList("A"), 30));
        assertTrue(new CommitRaceAnswerAction(COURSE, RACE, answers).execute().getResult());

        BaseEntry<List<UserAnswer>> entry = new GetRaceUserAnswerAction(COURSE, RACE).execute();
        // Both commits come back; 3001 with A grades RIGHT and 3002 with A grades WRONG, which
        // gives the correct count of 1.
        assertEquals(2, entry.getData().size());
        assertEquals(AnswerState.RIGHT, DatabaseManager.getUserAnswer(3001).getAnswerState());
        assertEquals(AnswerState.WRONG, DatabaseManager.getUserAnswer(3002).getAnswerState());
        assertEquals(1, DatabaseManager.getUserCorrectAnswersCount());
    }

    @Test
    public void job2EndedRaceRanksTheUsersOwnRowOnce() throws Exception {
        // Ends the race that job1 answered for the seed user.
        assertTrue(new EndRaceAction(COURSE, RACE).execute().getResult());
        ArrayList<Rank> ranks = new RaceRankAction(RACE, 20).execute();
        int formal = 0;
        // Counting the user's rows makes a duplicate row fail with 2 and a missing row fail with
        // 0.
        for (Rank rank : ranks) {
            if (rank.getUserId() == USER) {
                assertTrue(rank.isFormal());
                formal++;
            }
        }
        assertEquals(1, formal);
        // The list must hold more than the user's own row.
        assertTrue(ranks.size() >= 2);
    }
}
