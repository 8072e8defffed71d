/*
 * Covers the race screens as the race entry starts them. race() and exercise() build a race timed
 * from the current clock and the Intent for ExerciseActivity, so each test gets a race whose
 * window is open when it runs. One test starts, answers, jumps with the answer card and commits a
 * race, reading the server's race status through call before and after. Others resume a race after
 * its activity is destroyed, publish results by moving the app's clock forward, and recreate the
 * result screen. The last enters the race from its entry dialog. Race id 701 ties each hand-off
 * together.
 */
package com.up91.android.exercise.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.nd.hy.android.commons.bus.EventBus;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.activity.EvaluationResultActivity;
import com.up91.android.exercise.view.activity.ExerciseActivity;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseManager;
import com.up91.android.exercise.view.exercise.ExerciseType;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.up91.android.exercise.view.fragment.RaceFragmentDialog;
import com.up91.android.exercise.view.widget.AnswerCarGridView;
import com.up91.android.exercise.view.widget.OptionListView;

import android.support.v7.widget.RecyclerView;

import com.up91.android.exercise.action.CommitRaceAnswerAction;
import com.up91.android.exercise.action.EndRaceAction;
import com.up91.android.exercise.action.StartRaceAction;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.view.common.GlobalVariable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Race answering (with its answer card), its results and its review, as the race entry starts them. */
public class RaceScreensTest extends ExerciseScreenTest {

    /**
     * Builds race 701, which opened 30 minutes ago and closes in 120 minutes, with its times in
     * the /Date(millis+0800)/ form. At now = 10,000,000 ms the begin is 10,000,000 − 1,800,000 =
     * 8,200,000 and the end is 10,000,000 + 7,200,000 = 17,200,000.
     */
    static Race race() {
        Race race = new Race();
        race.setRaceId(701);
        race.setCourseId(COURSE);
        race.setTitle("竞赛");
        race.setMode(1);
        race.setBeginTime("/Date(" + (System.currentTimeMillis() - 30 * 60000L) + "+0800)/");
        race.setEndTime("/Date(" + (System.currentTimeMillis() + 120 * 60000L) + "+0800)/");
        return race;
    }

    /**
     * Each call builds a fresh race from the current time. A later Intent, such as the review's,
     * carries times computed at that moment but the same race id.
     */
    static Intent exercise(ExerciseType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_TYPE", type);
        bundle.putSerializable("EXERCISE_RACE_PARAM", new RaceParam(race(), 0));
        return new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class).putExtra("EXERCISE_ACTIVITY_INTENT", bundle);
    }

    @Test
    public void raceIsStartedAnsweredAndCommittedThenTheResultScreenOpensForTheRace() throws Exception {
        signInNewUser();
        final ExerciseActivity activity = start(ExerciseActivity.class, exercise(ExerciseType.RACE_NORMAL_RESPONSE));
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_exercise);
        // Four pages are expected for this race.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        // Reads the user's race status from the server; it has to be 2 once the screen has loaded
        // and 6 after the commit below.
        assertEquals(2, call("/v3/1001/race/userracestatus?raceId=701&access_token=" + token()).get("Status").asInt());
        // C on the first question (its answer is A)
        answerOption(pager, 2);

        // the answer card jumps to the question tapped
        activity.findViewById(R.id.ib_answer_card).performClick();
        // Both the dialog and the grid inside its view are awaited, since the fragment can be
        // present before its view is inflated.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("answercard_dialog") != null
                && find(activity.getSupportFragmentManager().findFragmentByTag("answercard_dialog").getView(), AnswerCarGridView.class) != null);
        GridView card = (GridView) find(activity.getSupportFragmentManager().findFragmentByTag("answercard_dialog").getView(), AnswerCarGridView.class);
        // Position 2 is the third cell, and the pager then has to move to page 2.
        card.performItemClick(card.getChildAt(2), 2, 2);
        waitFor(() -> pager.getCurrentItem() == 2);

        // Commits through the event bus with the click-commit type, the same route the paper and
        // smart tests use.
        EventBus.postEventSticky("COMMIT_USER_ANSWER", CommitDialogType.CLICK_COMMIT);
        final ShadowActivity shadow = shadowOf(activity);
        // Polled with peek so the Intent stays queued for getNextStartedActivity.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent result = shadow.getNextStartedActivity();
        assertEquals(EvaluationResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(701, ((Race) result.getSerializableExtra("race")).getRaceId());
        assertEquals(6, call("/v3/1001/race/userracestatus?raceId=701&access_token=" + token()).get("Status").asInt());

        // results are published at the race's stat time: until then the screen counts down to it
        EvaluationResultActivity results = start(EvaluationResultActivity.class, result);
        final View countdown = results.findViewById(R.id.rl_not_finish);
        // The countdown panel shows because results are published after the current time; the time
        // text only has to contain a digit, since its exact value depends on the clock.
        waitFor(() -> countdown.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) results.findViewById(R.id.tv_time)).getText().toString().matches(".*\\d+.*"));

        // the review loads the race's questions with the user's answers
        ExerciseActivity review = start(ExerciseActivity.class, exercise(ExerciseType.RACE_ALL_EXPLAIN));
        final ViewPager reviewPager = (ViewPager) review.findViewById(R.id.vp_exercise);
        // The review is a separate ExerciseActivity in RACE_ALL_EXPLAIN mode and reloads the same
        // four questions.
        waitFor(() -> reviewPager.getAdapter() != null && reviewPager.getAdapter().getCount() == 4);
        // the first question shows the user's C chosen, and no other option
        final View first = ((Fragment) reviewPager.getAdapter().instantiateItem(reviewPager, 0)).getView();
        waitFor(() -> find(first, OptionListView.class) != null && ((ListView) find(first, OptionListView.class)).getChildCount() == 4);
        ListView options = (ListView) find(first, OptionListView.class);
        // Each of the four option badges is checked by the drawable resource it was created from.
        // Index 2, option C, has to be the selected one and every other option the normal one.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 2 ? R.drawable.option_single_select : R.drawable.option_single_normal,
                    shadowOf(options.getChildAt(i).findViewById(R.id.tv_option_index).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void raceResumedAfterACrashIsCommittedAsTheSameRace() throws Exception {
        signInNewUser();
        // Built by hand rather than through start, so the controller can later pause, stop and
        // destroy the screen the way a crash would end it.
        ActivityController<ExerciseActivity> crashed = Robolectric.buildActivity(ExerciseActivity.class,
                exercise(ExerciseType.RACE_NORMAL_RESPONSE)).setup();
        final ViewPager first = (ViewPager) crashed.get().findViewById(R.id.vp_exercise);
        waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 4);
        // The lifecycle calls follow Android's order; after destroy, ExerciseManager still has to
        // hold the race state, and the resume depends on it.
        crashed.pause().stop().destroy();
        // the host finds the race left unfinished and resumes it
        assertNotNull(ExerciseManager.getRaceState());
        // The continue type resumes the kept state, and the commit still has to name race 701.
        final ExerciseActivity activity = start(ExerciseActivity.class, exercise(ExerciseType.RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE));
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_exercise);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);

        EventBus.postEventSticky("COMMIT_USER_ANSWER", CommitDialogType.CLICK_COMMIT);
        final ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(701, ((Race) shadow.getNextStartedActivity().getSerializableExtra("race")).getRaceId());
    }

    @Test
    public void raceResumedAfterACrashWithNoStateKeptHereClosesWithoutGoingOn() throws Exception {
        signInNewUser();
        // The race is started only on the server, through the action, so the resumed screen has no
        // state kept here to pick up.
        GlobalVariable.initGlobalVariable(COURSE, 701);
        assertTrue(new StartRaceAction(COURSE, 701).execute().getResult());
        ExerciseActivity activity = start(ExerciseActivity.class, exercise(ExerciseType.RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE));
        // With nothing to resume, the screen is expected to be finishing already when start
        // returns.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void publishedResultsShowTheAbilityAnalysisAndTheRank() throws Exception {
        signInNewUser();
        GlobalVariable.initGlobalVariable(COURSE, 701);
        // The race is started, answered with A for question 3001 with 20 sent as its time, and
        // ended, all directly through the actions, so the result screen has a full record to show.
        assertTrue(new StartRaceAction(COURSE, 701).execute().getResult());
        ArrayList<RequestAnswer> answers = new ArrayList<>();
        answers.add(new RequestAnswer(3001, Collections.singletonList("A"), 20));
        assertTrue(new CommitRaceAnswerAction(COURSE, 701, answers).execute().getResult());
        assertTrue(new EndRaceAction(COURSE, 701).execute().getResult());
        // results are published at the race's stat time, 130 minutes after the race opened
        GlobalVariable.setDiffTimeMill(3 * 3600000L);
        try {
            EvaluationResultActivity results = start(EvaluationResultActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), EvaluationResultActivity.class).putExtra("race", race()));
            final ViewPager pager = (ViewPager) results.findViewById(R.id.vp_evaluation_content);
            waitFor(() -> results.findViewById(R.id.rv_knowledge_analysys) != null);
            final RecyclerView analysis = (RecyclerView) results.findViewById(R.id.rv_knowledge_analysys);
            // The analysis list has to show more than one row.
            waitFor(() -> analysis.getAdapter() != null && analysis.getAdapter().getItemCount() > 1);
            // ratios as percentages: 1 of the 4 questions right, and the share of users ranked below
            waitFor(() -> results.findViewById(R.id.tv_my_accuracy) != null);
            // One right answer of four questions gives 1 / 4 = 0.25, shown as 25.0%.
            assertEquals("25.0%", ((TextView) results.findViewById(R.id.tv_my_accuracy)).getText().toString());
            assertTrue(((TextView) results.findViewById(R.id.tv_surpass_count)).getText().toString().matches("超过了 \\d+% 的用户"));

            pager.setCurrentItem(1);
            waitFor(() -> results.findViewById(R.id.tv_ranking_number) != null);
            final TextView place = (TextView) results.findViewById(R.id.tv_ranking_number);
            waitFor(() -> place.getText().length() > 0);
            final TextView me = (TextView) results.findViewById(R.id.tv_username);
            assertTrue(me.getText().toString().startsWith("u"));
            // the user's row in the list, as the stand-in ranked the answers sent
            final RecyclerView rank = (RecyclerView) results.findViewById(R.id.rv_rank);
            // The shown rank starts at 1 and adapter positions start at 0, so a rank of 3 gives
            // position 2; that position is scrolled to so its holder gets laid out.
            final int mine = Integer.parseInt(place.getText().toString()) - 1;
            rank.scrollToPosition(mine);
            waitFor(() -> rank.findViewHolderForAdapterPosition(mine) != null);
            View row = rank.findViewHolderForAdapterPosition(mine).itemView;
            assertEquals(place.getText().toString(), ((TextView) row.findViewById(R.id.tv_rank_number_item)).getText().toString());
            assertEquals(me.getText().toString(), ((TextView) row.findViewById(R.id.tv_username_item)).getText().toString());
            // The one right answer and the 20 sent with it, shown as 00:20, come from the commit
            // above.
            assertEquals("1", ((TextView) row.findViewById(R.id.tv_list_rigth_count)).getText().toString());
            assertEquals("00:20", ((TextView) row.findViewById(R.id.tv_use_time_item)).getText().toString());
        } finally {
            GlobalVariable.setDiffTimeMill(0);
        }
    }

    @Test
    public void resultScreenTurnedToLandscapeStillCountsDownToTheResults() throws Exception {
        signInNewUser();
        ActivityController<EvaluationResultActivity> results = Robolectric.buildActivity(EvaluationResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluationResultActivity.class).putExtra("race", race())).setup();
        // recreate plays the part of the rotation; the rebuilt instance is read afterwards and
        // still has to show the countdown and the race title.
        results.recreate();
        final EvaluationResultActivity turned = results.get();
        waitFor(() -> turned.findViewById(R.id.rl_not_finish).getVisibility() == View.VISIBLE);
        assertEquals("竞赛", ((TextView) turned.findViewById(R.id.tv_header_title)).getText().toString());
    }

    @Test
    public void entryDialogOfARunningRaceShowsItAndEntersIt() throws Exception {
        // A plain FragmentActivity hosts the dialog, so the test depends only on the dialog's own
        // arguments.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RaceFragmentDialog dialog = new RaceFragmentDialog();
        Bundle args = new Bundle();
        Race race = race();
        // Status 2 is set only here; race() leaves it unset.
        race.setStatus(2);
        args.putSerializable("race", race);
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "race");
        // Idling the main looper runs the pending show transaction, so getView is not null below.
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        assertEquals("竞赛", ((TextView) view.findViewById(R.id.tv_race_name)).getText().toString());
        // 30 minutes into the race, shown as hours : minutes : seconds
        assertTrue(((TextView) view.findViewById(R.id.tv_time)).getText().toString().startsWith("00  :  30"));
        view.findViewById(R.id.tv_pass_into).performClick();
        // The enter button has to start ExerciseActivity from the host.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), started.getComponent().getClassName());
    }

    private static String token() {
        // Reads the token of the current user state; each caller signs in first, so the token
        // belongs to the new user.
        return com.nd.hy.android.hermes.assist.AssistModule.INSTANCE.getUserState().getToken();
    }
}
