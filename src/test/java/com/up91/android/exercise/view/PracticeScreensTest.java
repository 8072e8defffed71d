/*
 * Opens the practice screens from the Intents their callers build, each with a Bundle under one
 * extra key. Each test checks the effect on the backend through the same actions the app uses.
 * Quick brush is answered wrongly and ended from its result dialog, after which the wrong-question
 * book lists the question. The helper openWrongBookWith seeds one wrong answer for a new user and
 * opens the book on it; two tests share it. The favourites test saves a mark first and then
 * expects a one-page practice.
 */
package com.up91.android.exercise.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.up91.android.exercise.action.GetErrorQuestionIdsAction;
import com.up91.android.exercise.action.GetSingleQuestionAction;
import com.up91.android.exercise.action.SaveCollectAction;
import com.up91.android.exercise.action.SaveErrorQuestionResultAction;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.SingleErrorQuestion;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.activity.CollectExerciseActivity;
import com.up91.android.exercise.view.activity.ErrorQuestionExerciseActivity;
import com.up91.android.exercise.view.fragment.BrushResultFragmentDialog;
import com.up91.android.exercise.view.fragment.ErrorQuestionGuideDialogFragment;
import com.up91.android.exercise.view.widget.CircleView;
import com.up91.android.exercise.view.widget.OptionListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Practice screens started by their intents: quick brush, the wrong-question book, favourites. */
public class PracticeScreensTest extends ExerciseScreenTest {

    @Test
    public void brushIsAnsweredThenEndedFromItsResultAndTheAnswersSaved() throws Exception {
        signInNewUser();
        AnswerSpreadData data = new AnswerSpreadData();
        data.setBankId(11);
        data.setCatalogId(100);
        data.setTitle("第一章");
        data.setTotalCount(5);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ANSWER_SPREAD_DATA", data);
        BrushExerciseActivity activity = start(BrushExerciseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrushExerciseActivity.class).putExtra("EXERCISE_ACTIVITY_INTENT", bundle));
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_exercise);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // a wrong pick on the first question (its answer is A)
        answerOption(pager, 1);

        // back shows the practice's result, and ending there saves the answers and closes
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The result dialog is found through ToolsScreensTest.shown, and its view is awaited as
        // well, since a fragment can be attached before its view is created.
        waitFor(() -> ToolsScreensTest.shown(activity, BrushResultFragmentDialog.class) != null
                && ToolsScreensTest.shown(activity, BrushResultFragmentDialog.class).getView() != null);
        ToolsScreensTest.shown(activity, BrushResultFragmentDialog.class).getView().findViewById(R.id.tv_end_answer).performClick();
        waitFor(activity::isFinishing);
        // Type -1 and catalog 100 match the brush's catalog; the outer key 0 selects the first
        // inner map, whose keys are question ids such as 3001.
        HashMap<Integer, HashMap<Integer, SingleErrorQuestion>> book = new GetErrorQuestionIdsAction(-1, 100).execute();
        assertTrue(book.get(0).containsKey(3001));
    }

    /**
     * Signs in a new user, saves the given option as a wrong answer to the question and opens the
     * catalog's wrong-question book on it.
     */
    private ErrorQuestionExerciseActivity openWrongBookWith(int questionId, int option, int catalogId) throws Exception {
        signInNewUser();
        // The question is fetched from the backend by course and id so that checkAnswer can record
        // the option against its first sub-question before the result is saved.
        Question question = new GetSingleQuestionAction(COURSE, questionId).execute();
        question.checkAnswer(question.getSubQuestions().get(0), option, true);
        // The save has to succeed; otherwise the book would open with no question and the page
        // count of one below would never be reached.
        assertTrue(new SaveErrorQuestionResultAction(question).execute());

        Bundle bundle = new Bundle();
        // TYPE -1 is the same type the tests pass to GetErrorQuestionIdsAction, and the catalog id
        // is passed through from the caller.
        bundle.putInt("TYPE", -1);
        bundle.putInt("CATALOGID", catalogId);
        bundle.putInt("ERROR_QUESTION_COUNT", 1);
        ErrorQuestionExerciseActivity activity = start(ErrorQuestionExerciseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ErrorQuestionExerciseActivity.class).putExtra("EXERCISE_ACTIVITY_INTENT", bundle));
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_exercise);
        // Exactly one page is expected, since the new user has just the one saved wrong question.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        return activity;
    }

    @Test
    public void wrongQuestionBookShowsTheWrongAnswerAndMarksItMastered() throws Exception {
        // Question 3006 is saved with option 0 under catalog 200.
        ErrorQuestionExerciseActivity activity = openWrongBookWith(3006, 0, 200);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_exercise);
        waitFor(() -> find(pager, CircleView.class) != null);
        // the book's guide shows on its first opening
        waitFor(() -> ToolsScreensTest.shown(activity, ErrorQuestionGuideDialogFragment.class) != null);

        // The lookup runs on the pager, so the first match among its built pages is the one
        // clicked.
        final View mastered = pager.findViewById(R.id.rl_question_is_ok);
        mastered.performClick();
        // Each poll calls the action again, so it reads the current state; the check passes when
        // the book comes back null or when its first map no longer holds 3006.
        waitFor(() -> {
            HashMap<Integer, HashMap<Integer, SingleErrorQuestion>> pages = new GetErrorQuestionIdsAction(-1, 200).execute();
            return pages == null || !pages.get(0).containsKey(3006);
        });
    }

    @Test
    public void wrongQuestionBookAnsweredNotKnownOnACompletionQuestionShowsItsExplanation() throws Exception {
        final ViewPager pager = (ViewPager) openWrongBookWith(3004, 1, 120).findViewById(R.id.vp_exercise);
        final View[] list = new View[1];
        // A lambda can only read effectively final locals, so the one-element array carries the
        // found list out of the condition; two rows are expected for this question.
        waitFor(() -> (list[0] = find(pager, OptionListView.class)) != null && ((ListView) list[0]).getChildCount() == 2);
        ListView options = (ListView) list[0];
        // "这题我不会" again: the explanation opens on the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The row view, the position and the adapter's id for position 1 are passed, as a real tap
        // would supply them.
        options.performItemClick(options.getChildAt(1), 1, options.getItemIdAtPosition(1));
        // isShown is true only when the view and all its ancestors are visible, so the explanation
        // panel has to be on screen.
        waitFor(() -> pager.findViewById(R.id.ll_sub_quiz_exp).isShown());
        assertEquals("普通片剂的崩解时限为15分钟。",
                ((TextView) pager.findViewById(R.id.tv_question_explain_content)).getText().toString());
    }

    @Test
    public void favouritesPracticeShowsTheMarkedQuestions() throws Exception {
        signInNewUser();
        SaveCollectResult mark = new SaveCollectResult();
        // SaveCollectResult takes the question id as a string, here 3009.
        mark.setQuestionId("3009");
        mark.setResult("2");
        // The save has to succeed before the practice opens, since the practice is expected to
        // hold exactly this one question.
        assertTrue(new SaveCollectAction(mark).execute());

        Bundle bundle = new Bundle();
        bundle.putInt("CATALOGID", 0);
        bundle.putInt("MARK_RESULT", 0);
        bundle.putInt("TOTAL_COUNT", 1);
        CollectExerciseActivity activity = start(CollectExerciseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectExerciseActivity.class).putExtra("EXERCISE_ACTIVITY_INTENT", bundle));
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_exercise);
        // TOTAL_COUNT 1 matches the single saved mark, and the pager has to show exactly one page.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        waitFor(() -> find(pager, OptionListView.class) != null);
    }
}
