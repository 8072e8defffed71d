/*
 * Runs the question actions and checks what each leaves in DatabaseManager's local store. Fetching
 * by a list of ids or by a single id stores the questions with their sub questions and options.
 * The quick brush page returns ids and stores each question with a serial id, which the answer
 * save then takes. The smart test sets the global course first, takes the serial of the first
 * returned question, saves two answers under it, reloads them graded by that serial and reads the
 * statistics for it.
 */
package com.up91.android.exercise.action;

import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.model.smart.SmartStatistics;
import com.up91.android.exercise.view.common.GlobalVariable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Question jobs through their actions: fetching, quick brush, smart practice and its statistics. */
public class QuestionActionsTest extends ExerciseBackendTest {

    @Test
    public void fetchedQuestionsAreStoredWithTheirSubQuestions() throws Exception {
        // getData unwraps the reply entry; both ids come back, though only 3003 is read back from
        // the store.
        List<Question> questions = new GetQuestionListAction(COURSE, new ArrayList<>(Arrays.asList(3001, 3003)), 0).execute().getData();
        assertEquals(2, questions.size());
        Question stored = DatabaseManager.getQuestion(3003);
        assertEquals(4, stored.getSubQuestions().get(0).getOptions().size());
        // The collect result reads -1 right after fetching, before any collect action in this
        // test.
        assertEquals(-1, stored.getCollectResult());

        // 3007 is a group question; its stored copy keeps both of its sub questions.
        Question group = new GetSingleQuestionAction(COURSE, 3007).execute();
        assertTrue(group.isGroup());
        assertEquals(2, DatabaseManager.getQuestion(3007).getSubQuestions().size());
    }

    @Test
    public void quickBrushPageAndItsAnswers() throws Exception {
        ArrayList<Integer> ids = new GetBrushQuestionInPageAction(111, null, 0, 50, 11, 0).execute();
        assertEquals(Arrays.asList(3001, 3002), ids);
        // The page stores its questions as it returns their ids, which is why the serial id can be
        // read from the store right away.
        String serialId = DatabaseManager.getQuestion(3001).getSerialId();
        assertNotNull(serialId);

        List<BrushAnswer> answers = Collections.singletonList(new BrushAnswer(3001, Collections.singletonList("A"), 12));
        assertTrue(new SaveBrushQuestionAnswer(serialId, answers).execute());
    }

    @Test
    public void smartPracticeAnswersAndStatistics() throws Exception {
        // Course 1001 with race 0, so the answers read back below are looked up outside any race.
        GlobalVariable.initGlobalVariable(COURSE, 0);
        ArrayList<Integer> ids = new GetSmartQuestionAction(11).execute();
        assertTrue(ids.size() > 1);
        String serial = DatabaseManager.getQuestion(ids.get(0)).getSerialId();
        ArrayList<BrushAnswer> answers = new ArrayList<>();
        answers.add(new BrushAnswer(3001, Collections.singletonList("A"), 10));
        answers.add(new BrushAnswer(3008, Collections.singletonList("C"), 20));
        // Both answered ids must belong to the practice, so that the statistics below count them.
        assertTrue(ids.containsAll(Arrays.asList(3001, 3008)));
        assertTrue(new SaveSmartQuestionAnswer(serial, answers).execute());

        // Reloads the answers by the same serial that the save used, grading them into the local
        // store.
        assertTrue(new GetSerialUserAnswerAction(serial, ids).execute());
        assertEquals(AnswerState.RIGHT, DatabaseManager.getUserAnswer(3001).getAnswerState());
        assertEquals(AnswerState.WRONG, DatabaseManager.getUserAnswer(3008).getAnswerState());

        SmartStatistics statistics = new SmartStatisticsAction(serial).execute();
        // The total counts every question of the practice, answered or not; the correct count is
        // only 3001; the cost adds the third BrushAnswer argument, 10 + 20 = 30.
        assertEquals(ids.size(), statistics.getTotalCount());
        assertEquals(1, statistics.getCorrectCount());
        assertEquals(30, statistics.getCostSeconds());
    }
}
