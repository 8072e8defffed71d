/*
 * Drives the paper actions against the backend that ExerciseBackendTest sets up and reads the
 * results back through DatabaseManager. The build test checks that the paper's parts come back as
 * one ordered id list, with each part's ids under its title, and that the same order is stored as
 * the race question ids of course and paper. The answer test sets the global course and paper,
 * commits in two calls, then loads the answer detail and reads the graded states.
 */
package com.up91.android.exercise.action;

import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.view.common.GlobalVariable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paper rules through their actions: the parts flattened in order, answers saved, committed and loaded graded. */
public class PaperActionsTest extends ExerciseBackendTest {
    /**
     * One id serves as the action argument, as the race key of getRaceQuestionIds and as the
     * second argument of initGlobalVariable.
     */
    private static final int PAPER = 502;

    @Test
    public void buildPaperExerciseStoresItsQuestionsAndOrder() throws Exception {
        PaperInfo info = new BuildPaperExerciseAction(PAPER, true).execute();
        assertEquals(Arrays.asList(3001, 3008, 3004, 3005, 3009), info.getQuestionIds());
        // The title at index 1 is the second part; its ids 3004, 3005 and 3009 are the tail of the
        // flattened list.
        assertEquals(Arrays.asList(3004, 3005, 3009), info.getPaperPartQuestionCategory().get(info.getPaperPartTitle().get(1)));
        assertEquals(info.getQuestionIds(), DatabaseManager.getRaceQuestionIds(COURSE, PAPER));
        // The build also stores the fetched questions, so a sub question's answer is read without
        // another call.
        assertEquals("A", DatabaseManager.getQuestion(3008).getSubQuestions().get(0).getAnswer());
    }

    @Test
    public void savedAndCommittedAnswersLoadBackGraded() throws Exception {
        // Must come before the commits and reads, since the local store files answers under the
        // current course and race.
        GlobalVariable.initGlobalVariable(COURSE, PAPER);
        ArrayList<RequestAnswer> answers = new ArrayList<>();
        answers.add(new RequestAnswer(3001, Collections.singletonList("A"), 15));
        assertTrue(new CommitPaperExerciseAnswerAction(PAPER, answers, false, true).execute());
        // Clearing between the commits means each call sends only its own question: 3001 with A,
        // then 3008 with D.
        answers.clear();
        answers.add(new RequestAnswer(3008, Collections.singletonList("D"), 25));
        assertTrue(new CommitPaperExerciseAnswerAction(PAPER, answers, true, false).execute());

        // 3004 is asked for although it was never answered; only the two committed answers are
        // checked.
        assertTrue(new GetPaperUserAnswerDetail(PAPER, new ArrayList<>(Arrays.asList(3001, 3008, 3004))).execute());
        assertEquals(AnswerState.RIGHT, DatabaseManager.getUserAnswer(3001).getAnswerState());
        // 3008 was answered D against its stored answer A, so it grades WRONG.
        assertEquals(AnswerState.WRONG, DatabaseManager.getUserAnswer(3008).getAnswerState());
    }
}
