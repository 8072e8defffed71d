/*
 * Follows question 3006 through the error book using the signed-in state of the base class. A
 * wrong answer is saved, and the question then appears among the ids of chapter 200. A page query
 * returns it and leaves its data in the local database, in agreement with the id entry. Marking it
 * with SetErrorQuestionIWillAction removes it from the ids again.
 */
package com.up91.android.exercise.action;

import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.SingleErrorQuestion;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.ErrorQuestionId;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The error book through its actions: a wrong result saved, ids, a page of questions, "I will". */
public class ErrorBookActionsTest extends ExerciseBackendTest {
    private static final int CHAPTER_2 = 200;

    @Test
    public void wrongAnswerEntersTheBookUntilTheUserMastersIt() throws Exception {
        Question question = new GetSingleQuestionAction(COURSE, 3006).execute();
        // The answer recorded for the first sub-question counts as wrong, as the test shows when
        // 3006 turns up in the book.
        question.checkAnswer(question.getSubQuestions().get(0), 0, true);
        assertTrue(new SaveErrorQuestionResultAction(question).execute());

        // The result is keyed by page and then by question id; page 0 must hold 3006 with a type
        // of at least 1.
        HashMap<Integer, HashMap<Integer, SingleErrorQuestion>> pages = new GetErrorQuestionIdsAction(-1, CHAPTER_2).execute();
        SingleErrorQuestion entry = pages.get(0).get(3006);
        assertTrue(entry.getType() >= 1);

        ArrayList<Integer> ids = new GetErrorQuestionInPageAction(pages.get(0), 0, 50).execute();
        assertTrue(ids.contains(3006));
        Question stored = DatabaseManager.getQuestion(3006);
        // Serial id and error type must agree between the id entry and the question the page query
        // stored locally.
        assertEquals(entry.getSerialId(), stored.getSerialId());
        assertEquals(entry.getType(), stored.getErrorQuestionType());

        assertTrue(new SetErrorQuestionIWillAction(new ErrorQuestionId(3006, 1)).execute());
        pages = new GetErrorQuestionIdsAction(-1, CHAPTER_2).execute();
        // Passes when the ids come back null or page 0 no longer holds 3006.
        assertFalse(pages != null && pages.get(0).containsKey(3006));
    }
}
