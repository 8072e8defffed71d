/*
 * Checks where a question page gets its content. The first test loads a question with an image
 * from the backend. It waits for the image to be in the text, then finds the question in
 * QuestionService's cache and in the local database. The second test saves a question to the
 * database, clears the memory cache, and starts a serial whose only id is that question's. The
 * page can therefore show it only from the database.
 */
package com.nd.up91.module.exercise.view.page;

import static com.nd.up91.module.exercise.QuizTests.await;
import static com.nd.up91.module.exercise.QuizTests.awaitText;
import static com.nd.up91.module.exercise.QuizTests.find;
import static com.nd.up91.module.exercise.QuizTests.startQuiz;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nd.up91.module.exercise.QuizTests;
import com.nd.up91.module.exercise.biz.work.QuestionService;
import com.nd.up91.module.exercise.domain.entry.SerialBuildEntry;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.module.exercise.view.QuizActivity;
import com.up91.android.exercise.service.model.SerialMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** One question page: from memory, the exercise.db, then the server; HTML with remote images. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QuizTests.TestApp.class)
public class QuizBodyPageFragmentTest {

    @After
    public void closeQuizzes() {
        QuizTests.closeQuizzes();
    }

    @Test
    public void questionFromTheServerIsShownWithItsImageAndKept() {
        QuizActivity quiz = startQuiz(new Serial(QuizTests.BANK, 112, 0, -1, SerialMode.PRACTICE)).get();
        awaitText(quiz, "下列药材中属于根及根茎类的是（见图）");
        final TextView body = find(quiz.getWindow().getDecorView(), TextView.class, "下列药材中属于根及根茎类的是");
        // The image arrives after the text. The check needs exactly one ImageSpan, and a width
        // above 0 shows a drawable was actually obtained.
        await(() -> {
            ImageSpan[] images = ((Spanned) body.getText()).getSpans(0, body.getText().length(), ImageSpan.class);
            return images.length == 1 && images[0].getDrawable().getIntrinsicWidth() > 0;
        });

        assertNotNull(QuestionService.getQuestionFromCache(3003));
        // Only the 14-character prefix is compared, so the rest of the stored body does not affect
        // the check.
        assertEquals("下列药材中属于根及根茎类的是", Question.loadLocalQuestion(3003).getSubQuestions().get(0).getBody().substring(0, 14));
    }

    @Test
    public void questionKeptInTheDatabaseIsShownWithoutTheServer() {
        Question local = new Gson().fromJson("{\"Id\":990001,\"BaseQuestionType\":10,\"SubQuestions\":[{\"BaseQuestionType\":10,"
                + "\"Body\":\"本地保存的题目\",\"Explanation\":\"本地解析\",\"Options\":[\"甲\",\"乙\"],\"Answer\":\"A\"}]}", Question.class);
        Question.saveQuestions(Collections.singletonList(local));
        // Clearing the cache makes the page unable to take the question from memory, leaving the
        // database as its source.
        QuestionService.cleanCache();
        Serial serial = new Serial(QuizTests.BANK, 0, 0, -1, SerialMode.PRACTICE);
        // The serial entry is set ahead and lists only 990001, which exists just in the database
        // saved above.
        serial.setSerialEntry(new Gson().fromJson("{\"SerialId\":\"local\",\"QuestionIds\":[990001]}", SerialBuildEntry.class));

        QuizActivity quiz = startQuiz(serial).get();
        awaitText(quiz, "本地保存的题目");
    }
}
