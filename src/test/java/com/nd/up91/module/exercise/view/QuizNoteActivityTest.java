/*
 * Opens the note screen from a quiz's note control on question 3001. It checks the other users'
 * listed notes, the empty-content toast, saving, and that a saved note fills the own-note field
 * when the screen opens again. Notes are stored on the test backend, so after each test a direct
 * POST with empty content removes the guest's note.
 */
package com.nd.up91.module.exercise.view;

import static com.nd.up91.module.exercise.QuizTests.await;
import static com.nd.up91.module.exercise.QuizTests.awaitText;
import static com.nd.up91.module.exercise.QuizTests.find;
import static com.nd.up91.module.exercise.QuizTests.nextStartedActivity;
import static com.nd.up91.module.exercise.QuizTests.startQuiz;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.up91.module.exercise.QuizTests;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.up91.android.exercise.service.model.SerialMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import testsupport.TestBackend;

/** Notes on a question: the user's own note, the others' notes, saving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QuizTests.TestApp.class)
public class QuizNoteActivityTest {

    @After
    public void closeQuizzes() throws Exception {
        QuizTests.closeQuizzes();
        // the shared server's notes are left as found: an empty note removes the guest's one
        HttpURLConnection remove = (HttpURLConnection) new URL(TestBackend.url()
                + "/v3/" + QuizTests.COURSE + "/note/save?questionId=3001&content=").openConnection();
        remove.setRequestMethod("POST");
        // Asserting 200 makes a failed cleanup fail the test, instead of leaving a note that later
        // tests would see.
        assertEquals(200, remove.getResponseCode());
    }

    private static QuizNoteActivity openNotes() {
        QuizActivity quiz = startQuiz(new Serial(QuizTests.BANK, 111, 0, -1, SerialMode.PRACTICE)).get();
        awaitText(quiz, "阿司匹林属于哪一类药物？");
        quiz.findViewById(R.id.iv_quiz_ctrl_note).performClick();
        Intent intent = nextStartedActivity();
        // 3001 is expected to be the first question of serial 111, the page the note control was
        // tapped on.
        assertEquals(3001, intent.getIntExtra("questionId", 0));
        return Robolectric.buildActivity(QuizNoteActivity.class, intent).setup().get();
    }

    @Test
    public void notesAreListedSavedAndPrefilled() {
        QuizNoteActivity notes = openNotes();
        // A note from another user, shown once the list reply arrives.
        awaitText(notes, "记住：阿司匹林=解热镇痛+抗血小板。");
        View submit = find(notes.getWindow().getDecorView(), TextView.class, "提交");

        // With the own-note field empty, the submit is refused locally with a toast.
        submit.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) notes.findViewById(R.id.et_note_self)).setText("解热镇痛");
        submit.performClick();
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        QuizNoteActivity again = openNotes();
        // The second screen gets the saved note back from the backend, so the field's text is
        // awaited rather than read at once.
        await(() -> "解热镇痛".equals(((EditText) again.findViewById(R.id.et_note_self)).getText().toString()));
    }
}
