/*
 * Tests QuizActivity through what a user touches. Each test starts a serial or paper with
 * startQuiz and waits for a question text from the backend. It then clicks options, buttons and
 * control icons, and checks toasts, dialog fragments looked up by tag, and the answer states kept
 * by the current exercise's policy. Answers are judged after replies come back, so answer states
 * are awaited rather than asserted right after a click. The settings test changes the theme held
 * by ThemeManager and switches it back before it ends.
 */
package com.nd.up91.module.exercise.view;

import static com.nd.up91.module.exercise.QuizTests.await;
import static com.nd.up91.module.exercise.QuizTests.awaitText;
import static com.nd.up91.module.exercise.QuizTests.dialogView;
import static com.nd.up91.module.exercise.QuizTests.find;
import static com.nd.up91.module.exercise.QuizTests.nextStartedActivity;
import static com.nd.up91.module.exercise.QuizTests.pager;
import static com.nd.up91.module.exercise.QuizTests.startQuiz;
import static com.nd.up91.module.exercise.QuizTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.nd.up91.module.exercise.QuizTests;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.common.ExerciseStatusContainer;
import com.nd.up91.module.exercise.common.IPresentationPolicy;
import com.nd.up91.module.exercise.domain.entry.AnswerState;
import com.nd.up91.module.exercise.domain.model.Paper;
import com.nd.up91.module.exercise.domain.model.PaperMode;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.module.exercise.domain.model.Statistics;
import com.nd.up91.module.exercise.view.paper.PaperStatisticsActivity;
import com.nd.up91.ui.helper.ThemeManager;
import com.nd.up91.ui.widget.SlidingPanel;
import com.up91.android.exercise.service.model.SerialMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The quiz screen: answering, favourites, the status dialog and the settings popup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QuizTests.TestApp.class)
public class QuizActivityTest {

    @After
    public void closeQuizzes() {
        QuizTests.closeQuizzes();
    }

    /**
     * Reads the exercise that ExerciseStatusContainer holds as current. In a test that opens two
     * quizzes, this is the policy of the later one.
     */
    private static IPresentationPolicy policy() {
        return ExerciseStatusContainer.getCurrentExercise().getPresentationPolicy();
    }

    /**
     * Fails with the searched text as the message when no visible view of that type starts with
     * it, instead of throwing a NullPointerException on the click.
     */
    private static void click(View root, Class<? extends android.widget.TextView> type, String text) {
        View view = find(root, type, text);
        assertNotNull(text, view);
        view.performClick();
    }

    @Test
    public void answersAreSubmittedAndJudgedWithTheExplanation() {
        QuizActivity quiz = startQuiz(new Serial(QuizTests.BANK, 111, 0, -1, SerialMode.PRACTICE)).get();
        View root = quiz.getWindow().getDecorView();
        awaitText(quiz, "阿司匹林属于哪一类药物？");
        // The time control shows for a practice serial too. The paper test below uses it to pause.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.iv_quiz_ctrl_time).getVisibility());

        // B is wrong because the shown answer is A, so page 0 ends in the WRONG state.
        click(root, RadioButton.class, "B 抗生素");
        awaitText(quiz, "正确答案：A");
        assertTrue(texts(quiz).contains("阿司匹林是经典的解热镇痛抗炎药。"));
        // The screen can show the explanation before the policy records the state, so the state is
        // awaited separately.
        await(() -> policy().getAnswerState(0) == AnswerState.WRONG);

        pager(quiz).setCurrentItem(1);
        awaitText(quiz, "下列属于β-内酰胺类抗生素的是");
        click(root, CheckBox.class, "C 红霉素");
        // The second click on C unchecks it and leaves nothing selected. The commit below is then
        // refused with a toast instead of being sent.
        click(root, CheckBox.class, "C 红霉素");
        click(root, Button.class, "提交答案");
        // The toast is read right away, with no await, because refusing an empty answer needs no
        // reply.
        assertEquals("您还未作答完毕", ShadowToast.getTextOfLatestToast());
        click(root, CheckBox.class, "A 青霉素");
        click(root, CheckBox.class, "B 头孢菌素");
        // A and B are checked, which matches the answer AB shown next.
        click(root, Button.class, "提交答案");
        awaitText(quiz, "正确答案：AB");
        await(() -> policy().getAnswerState(1) == AnswerState.RIGHT);
        SlidingPanel sheet = quiz.findViewById(R.id.pl_quiz_card);
        // With both of serial 111's questions answered, the answer card panel is expected to be
        // open.
        assertTrue(sheet.isOpen());
        GridView cards = quiz.findViewById(R.id.gv_quiz_card_grids);
        // Tapping card 0 jumps the pager back to the first question and closes the panel. A null
        // view is enough for the grid's item click.
        cards.performItemClick(null, 0, cards.getAdapter().getItemId(0));
        assertEquals(0, pager(quiz).getCurrentItem());
        assertFalse(sheet.isOpen());
    }

    @Test
    public void exitDialogRedoesTheWrongQuestions() {
        QuizActivity quiz = startQuiz(new Serial(QuizTests.BANK, 111, 0, -1, SerialMode.PRACTICE)).get();
        awaitText(quiz, "阿司匹林属于哪一类药物？");
        click(quiz.getWindow().getDecorView(), RadioButton.class, "C 抗病毒药");
        await(() -> policy().getAnswerState(0) == AnswerState.WRONG);

        // Back does not finish the quiz here. It opens the status dialog instead, as the
        // isFinishing check at the end confirms.
        quiz.onBackPressed();
        await(() -> quiz.getSupportFragmentManager().findFragmentByTag("StatusDialogFragment") != null);
        View dialog = dialogView(quiz, StatusDialogFragment.class);
        // Two questions, one done, none right: 0 of 1 gives 0%.
        assertTrue(texts(dialog).contains("共2题，已做1题，答对0题，正确率0%"));
        click(dialog, Button.class, "错题重做");

        // Redo rebuilds the pager with only the wrong question, so the count drops from 2 to 1.
        await(() -> pager(quiz).getAdapter().getCount() == 1);
        awaitText(quiz, "阿司匹林属于哪一类药物？");
        assertFalse(quiz.isFinishing());
    }

    @Test
    public void paperPausesAndCommitsToItsStatistics() {
        QuizActivity quiz = startQuiz(new Paper(502, 0, PaperMode.EXAM)).get();
        View root = quiz.getWindow().getDecorView();
        awaitText(quiz, "阿司匹林属于哪一类药物？");

        // In a paper this control pauses the quiz behind the rest dialog.
        quiz.findViewById(R.id.iv_quiz_ctrl_time).performClick();
        await(() -> quiz.getSupportFragmentManager().findFragmentByTag("StatusDialogFragment") != null);
        assertTrue(texts(dialogView(quiz, StatusDialogFragment.class)).contains("休息一下"));
        click(dialogView(quiz, StatusDialogFragment.class), Button.class, "继续作答");
        await(() -> quiz.getSupportFragmentManager().findFragmentByTag("StatusDialogFragment") == null);

        click(root, RadioButton.class, "A 解热镇痛药");
        // Answering moves on to page 1 without any swipe.
        await(() -> pager(quiz).getCurrentItem() == 1);
        // the answer counts as done once the server has saved it (an exam hides its result)
        await(() -> policy().getAnswerState(0) == AnswerState.HIDE);
        quiz.findViewById(R.id.btn_paper_commit).performClick();
        await(() -> quiz.getSupportFragmentManager().findFragmentByTag("StatusDialogFragment") != null);
        View dialog = dialogView(quiz, StatusDialogFragment.class);
        // Five questions, one answered: 5 - 1 leaves the four reported as not done.
        assertTrue(texts(dialog).contains("共 5 题，你做了 1 题，还有 4 题未做，确定交卷吗？"));
        click(dialog, Button.class, "确定");

        // Confirming ends the quiz with a toast. It also records a statistics intent whose
        // Statistics extra names paper 502.
        await(quiz::isFinishing);
        assertEquals("交卷成功", ShadowToast.getTextOfLatestToast());
        Intent statistics = nextStartedActivity();
        assertEquals(PaperStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
        assertEquals(502, ((Statistics) statistics.getSerializableExtra("statistics")).getPaperId());
    }

    @Test
    public void questionIsFavouredAndUnfavoured() {
        ActivityController<QuizActivity> controller = startQuiz(new Serial(QuizTests.BANK, 112, 0, -1, SerialMode.PRACTICE));
        QuizActivity quiz = controller.get();
        View favour = quiz.findViewById(R.id.iv_quiz_ctrl_favor);
        // The favourite control stays hidden until the question has loaded.
        await(() -> favour.getVisibility() == View.VISIBLE);

        favour.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Going through stop and restart is expected to raise one more toast, so the count reaches
        // 2 before the next quiz starts.
        controller.pause().stop().restart().resume();
        await(() -> ShadowToast.shownToastCount() == 2);
        // The same catalog with 5 in place of 0 is expected to list one question, the one favoured
        // above.
        QuizActivity favourites = startQuiz(new Serial(QuizTests.BANK, 112, 5, -1, SerialMode.PRACTICE)).get();
        await(() -> pager(favourites).getAdapter() != null);
        assertEquals(1, pager(favourites).getAdapter().getCount());

        View favoured = favourites.findViewById(R.id.iv_quiz_ctrl_favor);
        await(() -> favoured.getVisibility() == View.VISIBLE);
        favoured.performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favourTapWithoutExerciseInfoKeepsTheScreen() {
        // The intent carries no exercise extras. The tap must be absorbed without finishing the
        // screen.
        QuizActivity quiz = QuizTests.openQuiz(new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)).get();
        quiz.findViewById(R.id.iv_quiz_ctrl_favor).performClick();
        assertFalse(quiz.isFinishing());
    }

    @Test
    public void settingsPopupSetsFullScreenBrightnessAndNightTheme() throws Exception {
        QuizActivity quiz = startQuiz(new Serial(QuizTests.BANK, 111, 0, -1, SerialMode.PRACTICE)).get();
        awaitText(quiz, "阿司匹林属于哪一类药物？");
        quiz.findViewById(R.id.iv_quiz_ctrl_setting).performClick();
        // Shown as a fragment tagged with its class's simple name, which is the tag dialogView
        // looks up.
        await(() -> quiz.getSupportFragmentManager().findFragmentByTag("QuizSettingFragment") != null);
        View popup = dialogView(quiz, QuizSettingFragment.class);

        popup.findViewById(R.id.cb_quiz_setting_full).performClick();
        assertTrue((quiz.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        QuizSettingFragment setting = (QuizSettingFragment) quiz.getSupportFragmentManager().findFragmentByTag("QuizSettingFragment");
        SeekBar lightness = popup.findViewById(R.id.sb_quiz_setting_lightness);
        lightness.setProgress(100);
        // The listener is called directly with fromUser true, as a drag would call it.
        setting.onProgressChanged(lightness, 100, true);
        assertEquals(100, Settings.System.getInt(quiz.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // The same 0–255 value reaches the window as a fraction: 100 / 255 ≈ 0.39.
        assertEquals(100 / 255f, quiz.getWindow().getAttributes().screenBrightness, 0.01f);

        // The night theme is expected to switch to EduThemeRed. It also finishes the quiz and
        // starts it again with isRecord set, so the reload resumes rather than starting over.
        popup.findViewById(R.id.cb_quiz_setting_night).performClick();
        assertEquals(com.nd.up91.ui.R.style.EduThemeRed, ThemeManager.getCurrentThemeId());
        assertTrue(quiz.isFinishing());
        Intent reload = nextStartedActivity();
        assertTrue(reload.getBooleanExtra("isRecord", false));
        // Toggles the theme back, because ThemeManager's current theme outlives this activity and
        // would carry into later tests.
        ThemeManager.toggleTheme();
    }
}
