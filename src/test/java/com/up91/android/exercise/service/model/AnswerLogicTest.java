/*
 * Builds questions from JSON through the shared Jackson mapper, checks options on a fresh
 * UserAnswer one sub answer at a time, and grades it with checkCorrectAnswer against the
 * question's own parsed answer. Each test then reads the coded answer, the overall state or the
 * per-sub results. The last test skips local grading: it reads answers in the server's shape and
 * lets AnswerResult.setUserAnswerState derive each state from the sub results.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.SubQuestion;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Answer logic of the models: option checks coded into answers, graded against the question's own
 * answer, per question type.
 */
public class AnswerLogicTest {

    /**
     * Every sub question gets the same type and four options, a to d, and each answer string
     * becomes one sub question.
     */
    private static Question question(int type, String... answers) throws Exception {
        StringBuilder subs = new StringBuilder();
        for (String answer : answers) {
            // A comma goes in front of every sub question but the first, which keeps the JSON
            // array valid.
            subs.append(subs.length() > 0 ? "," : "").append("{\"BaseQuestionType\":").append(type)
                    .append(",\"Options\":[\"a\",\"b\",\"c\",\"d\"],\"Answer\":\"").append(answer).append("\"}");
        }
        // With more than one answer the whole question takes type 50 while its sub questions keep
        // the given type; with a single answer the question takes the sub's type.
        String json = "{\"Id\":1,\"BaseQuestionType\":" + (answers.length > 1 ? 50 : type) + ",\"SubQuestions\":[" + subs + "]}";
        return ObjectMapperUtils.getMapperInstance().readValue(json, Question.class);
    }

    /** Checks the given options of sub question i and grades the whole answer. */
    private static UserAnswer answer(Question question, int[]... checksPerSub) {
        List<SubQuestion> subs = question.getSubQuestions();
        // One empty sub answer per sub question; a sub with no checks given stays unanswered.
        UserAnswer userAnswer = UserAnswer.newInstance(question.getQuestionId(), subs.size());
        for (int i = 0; i < checksPerSub.length; i++) {
            for (int check : checksPerSub[i]) {
                // The sub's own type goes with each check, so the same index sequence follows that
                // type's rules.
                userAnswer.getSubUserAnswers().get(i).check(subs.get(i).getType(), check, true);
            }
        }
        // Grading sets the overall state and each sub answer's result.
        userAnswer.checkCorrectAnswer(subs, question.getCorrectAnswer());
        return userAnswer;
    }

    @Test
    public void singleChoiceRightAndWrong() throws Exception {
        Question q = question(10, "A");
        UserAnswer right = answer(q, new int[]{0});
        // Option index 0 codes as the letter A.
        assertEquals("A", right.genAnswerCode());
        assertEquals(AnswerState.RIGHT, right.getAnswerState());
        // a second check replaces the first in a single choice
        assertEquals(AnswerState.WRONG, answer(q, new int[]{0, 2}).getAnswerState());
    }

    @Test
    public void multipleChoiceNeedsEveryOptionInAnyOrder() throws Exception {
        Question q = question(15, "AC");
        // Checks made as 2 then 0 still code as AC, in option order, which matches the answer AC.
        UserAnswer right = answer(q, new int[]{2, 0});
        assertEquals("AC", right.genAnswerCode());
        assertEquals(AnswerState.RIGHT, right.getAnswerState());
        assertEquals(AnswerState.WRONG, answer(q, new int[]{0}).getAnswerState());
        // Both a missing option (A only) and an extra one (A, B and C) grade WRONG.
        assertEquals(AnswerState.WRONG, answer(q, new int[]{0, 1, 2}).getAnswerState());
    }

    @Test
    public void trueFalseAndSelfAssessedTypes() throws Exception {
        Question judge = question(30, "对");
        assertEquals(AnswerState.RIGHT, answer(judge, new int[]{0}).getAnswerState());
        // Option 0 matches the answer 对; option 1 does not.
        assertEquals(AnswerState.WRONG, answer(judge, new int[]{1}).getAnswerState());
        // brief answers are graded by the user: option 0 "这题我会" is code "1", right
        Question brief = question(25, "some text");
        UserAnswer knows = answer(brief, new int[]{0});
        assertEquals("1", knows.genAnswerCode());
        assertEquals(AnswerState.RIGHT, knows.getAnswerState());
        // Option 1 of the self-assessed type grades WRONG.
        assertEquals(AnswerState.WRONG, answer(brief, new int[]{1}).getAnswerState());
    }

    @Test
    public void groupQuestionPartlyRightIsWrongWithResultPerSub() throws Exception {
        Question q = question(10, "B", "D");
        // Sub one gets B at index 1, which is right; sub two gets A at index 0 against D, which is
        // wrong. One wrong sub makes the whole WRONG, and the results read 1 for right and 2 for
        // wrong.
        UserAnswer partly = answer(q, new int[]{1}, new int[]{0});
        assertEquals(AnswerState.WRONG, partly.getAnswerState());
        assertEquals(1, partly.getSubUserAnswers().get(0).getResult());
        assertEquals(2, partly.getSubUserAnswers().get(1).getResult());
        // D is index 3, so both subs are right.
        assertEquals(AnswerState.RIGHT, answer(q, new int[]{1}, new int[]{3}).getAnswerState());
    }

    @Test
    public void correctAnswerParsesToTheOptionsTheViewsShow() throws Exception {
        // the option lists select index i for checks.contains(i): "BD" must check options 1 and 3
        assertEquals(Arrays.asList(1, 3), question(15, "BD").getCorrectAnswer().getSubUserAnswers().get(0).getChecks());
        // Parsing runs genAnswerCode in reverse: the answer 1 becomes check 0.
        assertEquals(Arrays.asList(0), question(25, "1").getCorrectAnswer().getSubUserAnswers().get(0).getChecks());
    }

    @Test
    public void serverAnswersTakeTheirStateFromSubResults() throws Exception {
        // Question 1 has every sub result at 1 and question 2 has one result at 2, so 1 grades
        // RIGHT and 2 grades WRONG, with no options involved.
        List<UserAnswer> answers = ObjectMapperUtils.getMapperInstance().readValue(
                "[{\"QuestionId\":1,\"Answers\":[{\"Answer\":\"A\",\"Result\":1},{\"Answer\":\"B\",\"Result\":1}]},"
                        + "{\"QuestionId\":2,\"Answers\":[{\"Answer\":\"A\",\"Result\":1},{\"Answer\":\"C\",\"Result\":2}]}]",
                new TypeReference<List<UserAnswer>>() {
                });
        AnswerResult.setUserAnswerState(answers);
        assertEquals(AnswerState.RIGHT, answers.get(0).getAnswerState());
        assertEquals(AnswerState.WRONG, answers.get(1).getAnswerState());
        assertTrue(answers.get(0).isAnswerCanCommit());
        // An answer read with content can be committed; a fresh instance with no checks cannot.
        assertFalse(UserAnswer.newInstance(3, 1).isAnswerCanCommit());
    }
}
