/*
 * Sets user 10001 in the process-wide module before each test, then drives DatabaseManager while
 * GlobalVariable switches the current course and race. The answer test stores answers under races
 * 701 and 702. It shows that reads, the correct count and clearing act on the current race only,
 * while the total count spans both, and that switching back finds 701's answers intact. The
 * continue-state test saves a state for 701 and finds it only while 701 is current.
 */
package com.up91.android.exercise.service.db;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.domain.UserStateImpl;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.common.GlobalVariable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The local store: answers and states kept per user, course and race. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Before
    public void setUp() {
        UserStateImpl state = new UserStateImpl();
        // Only the user id is set; these tests need no token or sign-in flag.
        state.setUserId(10001);
        AssistModule.INSTANCE.setUserState(state);
    }

    /** The module's user is process-wide: later test classes start signed out, as the module does. */
    @After
    public void signOut() {
        AssistModule.INSTANCE.setUserState(new UserStateImpl());
    }

    private static UserAnswer answer(int questionId, AnswerState state) {
        // The second argument is the number of sub answers; one is enough, since only the state is
        // checked.
        UserAnswer answer = UserAnswer.newInstance(questionId, 1);
        answer.setAnswerState(state);
        return answer;
    }

    @Test
    public void answersAreKeptPerRaceAndClearedPerRace() {
        GlobalVariable.initGlobalVariable(1001, 701);
        DatabaseManager.updateUserAnswer(Arrays.asList(answer(1, AnswerState.RIGHT), answer(2, AnswerState.WRONG)));
        GlobalVariable.initGlobalVariable(1001, 702);
        // Question 1 is stored under both races, RIGHT under 701 and WRONG under 702, so reading
        // it back shows which race is in effect.
        DatabaseManager.updateUserAnswer(Arrays.asList(answer(1, AnswerState.WRONG)));

        assertEquals(AnswerState.WRONG, DatabaseManager.getUserAnswer(1).getAnswerState());
        assertEquals(0, DatabaseManager.getUserCorrectAnswersCount());
        // 3 is the 2 answers under 701 plus the 1 under 702, while the correct count above reads
        // race 702 only.
        assertEquals(3, DatabaseManager.getUserAnswersCount());
        // Clears only the current race, 702; the 701 rows are read back below.
        DatabaseManager.clearUserAnswer();
        assertNull(DatabaseManager.getUserAnswer(1));

        GlobalVariable.initGlobalVariable(1001, 701);
        // Back on 701, both answers and the single RIGHT one are still there.
        assertEquals(2, DatabaseManager.getUserAnswers().size());
        assertEquals(1, DatabaseManager.getRightUserAnswers().size());
        assertEquals(1, DatabaseManager.getUserCorrectAnswersCount());
    }

    @Test
    public void continueStateOfTheCurrentRaceOnly() throws Exception {
        GlobalVariable.initGlobalVariable(1001, 701);
        assertNull(DatabaseManager.getRaceContinueState());
        // The race is read from JSON with the shared mapper, setting only Id and Title; the course
        // id is set afterwards.
        Race race = com.nd.hy.android.commons.data.ObjectMapperUtils.getMapperInstance()
                .readValue("{\"Id\":701,\"Title\":\"t\"}", Race.class);
        race.setCourseId(1001);
        new RaceContinueState(race).save();
        assertEquals(701, DatabaseManager.getRaceContinueState().getRaceId());
        GlobalVariable.initGlobalVariable(1001, 702);
        // Switching the current race to 702 hides 701's saved state.
        assertNull(DatabaseManager.getRaceContinueState());
    }
}
