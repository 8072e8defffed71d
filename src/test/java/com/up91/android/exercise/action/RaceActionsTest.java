package com.up91.android.exercise.action;

import com.up91.android.exercise.RaceVariable;
import com.up91.android.exercise.base.BaseEntry;
import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.UserRaceStateType;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.race.RaceStatistics;
import com.up91.android.exercise.service.model.race.Rank;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.util.TimeUtil;
import com.up91.android.exercise.view.common.GlobalVariable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Race jobs through their actions: question set, state and clock, answers, analysis and rank. The
 * seed user takes race 701 once on the shared server, so the jobs run in the race's own order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceActionsTest extends ExerciseBackendTest {
    private static final int RACE = 701;

    @Test
    public void job1BuildRaceSetIsStoredForTheUserCourseAndRace() throws Exception {
        ExerciseSerial serial = new BuildRaceExerciseAction(COURSE, RACE).execute();
        assertEquals(Arrays.asList(3001, 3002, 3006, 3008), serial.getQuestionIds());
        assertEquals(serial.getQuestionIds(), DatabaseManager.getRaceQuestionIds(COURSE, RACE));
    }

    @Test
    public void job2StateStartAndServerClock() throws Exception {
        UserRaceState state = new GetUserRaceStateAction(COURSE, RACE).execute();
        assertNotNull(state);
        assertTrue(new StartRaceAction(COURSE, RACE).execute().getResult());
        assertEquals(UserRaceStateType.STARTING_JOIN, new GetUserRaceStateAction(COURSE, RACE).execute().getStatus());

        long server = TimeUtil.parseServerMill(new GetServerTimeAction().execute().getTime());
        assertTrue(Math.abs(server - System.currentTimeMillis()) < 60000);
        // the offset the race screen stores is what the race timers read
        GlobalVariable.setDiffTimeMill(5000);
        try {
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
    public void job3CommittedRaceAnswersComeBackGradedIntoTheLocalStore() throws Exception {
        GlobalVariable.initGlobalVariable(COURSE, RACE);
        ArrayList<RequestAnswer> answers = new ArrayList<>();
        answers.add(new RequestAnswer(3001, Collections.singletonList("A"), 20));
        answers.add(new RequestAnswer(3002, Collections.singletonList("A"), 30));
        assertTrue(new CommitRaceAnswerAction(COURSE, RACE, answers).execute().getResult());

        BaseEntry<List<UserAnswer>> entry = new GetRaceUserAnswerAction(COURSE, RACE).execute();
        assertEquals(2, entry.getData().size());
        assertEquals(AnswerState.RIGHT, DatabaseManager.getUserAnswer(3001).getAnswerState());
        assertEquals(AnswerState.WRONG, DatabaseManager.getUserAnswer(3002).getAnswerState());
        assertEquals(1, DatabaseManager.getUserCorrectAnswersCount());
    }

    @Test
    public void job4EndThenAbilityAnalysisAndRankWithTheUsersOwnRow() throws Exception {
        assertTrue(new EndRaceAction(COURSE, RACE).execute().getResult());

        RaceStatistics statistics = new AbilityAnalysisAction(RACE).execute();
        assertTrue(statistics.getJoinCount() >= 2);
        assertFalse(statistics.getCatalogStats().isEmpty());

        ArrayList<Rank> ranks = new RaceRankAction(RACE, 20).execute();
        int formal = 0;
        for (Rank rank : ranks) {
            if (rank.getUserId() == USER) {
                assertTrue(rank.isFormal());
                formal++;
            }
        }
        assertEquals(1, formal);
        assertTrue(ranks.size() >= 2);
    }
}
