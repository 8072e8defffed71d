/*
 * Drives ExerciseManager the way a host app would. Each test calls startExercise or
 * enterPaperResult, or sends the start broadcast. It then takes the intent that Robolectric
 * recorded as started and builds that activity itself, because Robolectric only records
 * startActivity and does not launch anything. Checks on the pager, texts and extras wait through
 * QuizTests.await for the backend replies. The resume test first saves a PaperRecord with a
 * measured time. The callback test registers its local receiver before the quiz stops. Every quiz
 * opened through openQuiz is closed after each test.
 */
package com.nd.up91.module.exercise;

import static com.nd.up91.module.exercise.QuizTests.await;
import static com.nd.up91.module.exercise.QuizTests.find;
import static com.nd.up91.module.exercise.QuizTests.host;
import static com.nd.up91.module.exercise.QuizTests.openQuiz;
import static com.nd.up91.module.exercise.QuizTests.pager;
import static com.nd.up91.module.exercise.QuizTests.nextStartedActivity;
import static com.nd.up91.module.exercise.QuizTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Chronometer;
import android.widget.RadioButton;

import com.nd.up91.module.exercise.biz.PaperExercise;
import com.nd.up91.module.exercise.biz.work.QuestionService;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;
import com.nd.up91.module.exercise.common.IExerciseCallbackAction;
import com.nd.up91.module.exercise.domain.model.Paper;
import com.nd.up91.module.exercise.domain.model.PaperMode;
import com.nd.up91.module.exercise.domain.model.PaperRecord;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.module.exercise.domain.model.TimeHandler;
import com.nd.up91.module.exercise.view.QuizActivity;
import com.nd.up91.module.exercise.view.listener.ReceiverAction;
import com.nd.up91.module.exercise.view.paper.PaperStatisticsActivity;
import com.up91.android.exercise.service.model.SerialMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The module's public entry: ExerciseManager and the start broadcast it listens for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QuizTests.TestApp.class)
public class ExerciseManagerTest {

    @After
    public void closeQuizzes() {
        QuizTests.closeQuizzes();
    }

    @Test
    public void serialExerciseOpensTheQuizWithTheServersSerial() {
        // Serial 121 is started in practice mode, and the test expects three pages. The count
        // therefore comes from the serial the backend builds, not from anything set in this test.
        ExerciseManager.from(host()).startExercise(new QuizTests.Require(), new Serial(QuizTests.BANK, 121, 1, -1, SerialMode.PRACTICE));
        // startExercise only records an intent. nextStartedActivity takes that intent, and
        // openQuiz checks that it targets QuizActivity before building the activity.
        QuizActivity quiz = openQuiz(nextStartedActivity()).get();

        // The adapter is absent until the serial is loaded, so calling getCount before this wait
        // would throw a NullPointerException.
        await(() -> pager(quiz).getAdapter() != null);
        assertEquals(3, pager(quiz).getAdapter().getCount());
        await(() -> texts(quiz).contains("普通片剂应在____分钟内全部崩解"));
        // The position text for page one of the adapter's three pages.
        assertTrue(texts(quiz).contains("1/3"));
    }

    @Test
    public void paperResumesFromItsRecordAtTheSavedQuestionAndTime() {
        TimeHandler timer = TimeHandler.newSingleInstance();
        Chronometer chronometer = new Chronometer(host());
        // 3008 is the question whose time is measured. The same id is read back from
        // QuestionService's cache at the end of the test.
        timer.start(chronometer, 3008);
        // Robolectric's clock only moves when told to. Advancing it by 30 seconds gives the timer
        // 30 seconds between start and stop.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(30));
        timer.stop(chronometer);
        PaperRecord record = new PaperRecord();
        record.setId(502);
        record.setMode(PaperMode.EXERCISE.getValue());
        record.setPosition(1);
        record.setTimeHandler(timer);
        // Saves record 502 with exercise mode, position 1 and the stopped timer. The paper started
        // below uses the same id, which is what links it to this record.
        record.saveToDb();
        // A new instance is made before the paper starts. That leaves the saved record as the only
        // link between the measured 30 seconds and the resumed paper.
        TimeHandler.newSingleInstance();

        ExerciseManager.from(host()).startExercise(new QuizTests.Require(), new Paper(502, 1));
        QuizActivity quiz = openQuiz(nextStartedActivity()).get();

        await(() -> pager(quiz).getAdapter() != null);
        // Saved position 1 becomes the current page, instead of the first page.
        assertEquals(1, pager(quiz).getCurrentItem());
        // The exercise-mode record is expected to give a policy that shows each result when an
        // answer is committed.
        assertTrue(ExerciseStatusContainer.getCurrentExercise().getPresentationPolicy().isShowResultWhenCommit());
        await(() -> find(quiz.getWindow().getDecorView(), RadioButton.class, "A 小檗碱") != null);
        find(quiz.getWindow().getDecorView(), RadioButton.class, "A 小檗碱").performClick();
        // The check is at least 30 rather than equal to 30, because the clock can also move while
        // await idles the looper.
        assertTrue(QuestionService.getQuestionFromCache(3008).getUserAnswer().getCostSeconds() >= 30);
    }

    @Test
    public void paperResultOpensTheStatisticsScreen() {
        // Only records an intent, whose paperId extra carries 501.
        ExerciseManager.from(host()).enterPaperResult(new QuizTests.Require(), 501);
        Intent intent = nextStartedActivity();

        assertEquals(PaperStatisticsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(501, intent.getIntExtra("paperId", 0));
        // Building the activity from the recorded intent is what triggers the load. The ability
        // tab text appears only after the reply arrives.
        PaperStatisticsActivity statistics = Robolectric.buildActivity(PaperStatisticsActivity.class, intent).setup().get();
        await(() -> texts(statistics).contains("能力分析"));
    }

    @Test
    public void startBroadcastOpensTheQuiz() {
        // Creating the manager without starting anything is what makes it listen. Without this
        // call, the broadcast below would have no receiver.
        ExerciseManager.from(host());
        PaperExercise exercise = new PaperExercise(new Paper(501, 2, PaperMode.READING));
        // No startExercise call passes the settings here, so the exercise must carry them inside
        // the broadcast.
        exercise.setModuleRequire(new QuizTests.Require());
        Intent broadcast = new Intent(ReceiverAction.ACTION_START_EXERCISE).putExtra("exercise", exercise);
        // The sync variant delivers the broadcast on this thread before returning, so the started
        // intent is already recorded for the next step.
        LocalBroadcastManager.getInstance(host()).sendBroadcastSync(broadcast);

        QuizActivity quiz = openQuiz(nextStartedActivity()).get();
        await(() -> pager(quiz).getAdapter() != null);
        // Paper 501 is expected to hold five questions, matching the ready dialog's count in the
        // statistics tests.
        assertEquals(5, pager(quiz).getAdapter().getCount());
    }

    @Test
    public void leavingTheQuizBroadcastsTheResultToTheCallers() {
        final List<Intent> results = new ArrayList<Intent>();
        // Registered before the quiz starts, so the callback cannot arrive before the list is
        // listening.
        LocalBroadcastManager.getInstance(host()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(IExerciseCallbackAction.ACTION_CALLBACK_SERIAL));
        ExerciseManager.from(host()).startExercise(new QuizTests.Require(), new Serial(QuizTests.BANK, 111, 0, -1, SerialMode.PRACTICE));
        ActivityController<QuizActivity> quiz = openQuiz(nextStartedActivity());
        await(() -> pager(quiz.get()).getAdapter() != null);

        // Pause and stop are enough to send the result. The destroy step is left to closeQuizzes.
        quiz.pause().stop();
        await(() -> !results.isEmpty());
        assertEquals(111, results.get(0).getIntExtra("CatalogId", 0));
        // Serial 111 has two questions, which the status dialog in the quiz tests also reports.
        assertEquals(2, results.get(0).getIntExtra("Total", 0));
    }
}
