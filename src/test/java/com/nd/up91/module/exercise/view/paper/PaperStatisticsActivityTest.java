/*
 * Opens a paper's result screen the way a caller does, through enterPaperResult and the recorded
 * intent. It checks the three tabs filled from the backend and the redo path. The redo path opens
 * the ready fragment with the question count, and its exercise button closes the statistics and
 * starts a quiz whose policy shows results on commit.
 */
package com.nd.up91.module.exercise.view.paper;

import static com.nd.up91.module.exercise.QuizTests.await;
import static com.nd.up91.module.exercise.QuizTests.awaitText;
import static com.nd.up91.module.exercise.QuizTests.find;
import static com.nd.up91.module.exercise.QuizTests.host;
import static com.nd.up91.module.exercise.QuizTests.nextStartedActivity;
import static com.nd.up91.module.exercise.QuizTests.openQuiz;
import static com.nd.up91.module.exercise.QuizTests.pager;
import static com.nd.up91.module.exercise.QuizTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.QuizTests;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;
import com.nd.up91.module.exercise.view.QuizActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A paper's result screen: score, ability and ranking tabs, and the dialog that starts it again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QuizTests.TestApp.class)
public class PaperStatisticsActivityTest {

    @After
    public void closeQuizzes() {
        QuizTests.closeQuizzes();
    }

    private static PaperStatisticsActivity open(int paperId) {
        ExerciseManager.from(host()).enterPaperResult(new QuizTests.Require(), paperId);
        // enterPaperResult only records the intent, so the statistics activity is built here from
        // it.
        return Robolectric.buildActivity(PaperStatisticsActivity.class, nextStartedActivity()).setup().get();
    }

    @Test
    public void threeTabsShowScoreAbilityAndRanking() {
        PaperStatisticsActivity statistics = open(501);
        // This text is awaited as the sign that the statistics reply has arrived, before the tabs
        // are read.
        awaitText(statistics, "作答人次:");
        ViewPager tabs = statistics.findViewById(R.id.vp_statistics_container);
        assertEquals(3, tabs.getAdapter().getCount());
        assertTrue(texts(statistics).contains("成绩总结"));

        // Each tab's text is awaited after switching rather than assumed to be present.
        tabs.setCurrentItem(1);
        awaitText(statistics, "第一章 药物与药学");
        tabs.setCurrentItem(2);
        awaitText(statistics, "Peer");
    }

    @Test
    public void readyDialogStartsThePaperAgain() {
        PaperStatisticsActivity statistics = open(501);
        awaitText(statistics, "作答人次:");
        find(statistics.getWindow().getDecorView(), Button.class, "重做").performClick();
        // The ready fragment is found by its TAG constant and exists only after the redo tap.
        await(() -> statistics.getSupportFragmentManager().findFragmentByTag(PaperReadyFragment.TAG) != null);
        View ready = statistics.getSupportFragmentManager().findFragmentByTag(PaperReadyFragment.TAG).getView();
        // Paper 501's question count, the same five the start-broadcast test expects in its pager.
        assertTrue(texts(ready).contains("共5题"));

        // The exercise button both finishes the statistics screen and records a QuizActivity
        // intent, which openQuiz builds next.
        ready.findViewById(R.id.btn_paper_ready_exercise).performClick();
        assertTrue(statistics.isFinishing());
        QuizActivity quiz = openQuiz(nextStartedActivity()).get();
        await(() -> pager(quiz).getAdapter() != null);
        // The restarted paper is expected to show each result on commit, as the resumed
        // exercise-mode paper does in ExerciseManagerTest.
        assertTrue(ExerciseStatusContainer.getCurrentExercise().getPresentationPolicy().isShowResultWhenCommit());
    }
}
