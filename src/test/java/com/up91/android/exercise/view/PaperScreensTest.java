/*
 * Drives the paper exam flow under Robolectric. The first test starts the paper exercise screen
 * with a Paper inside a Bundle and commits through the event bus. It then takes the Intent the
 * screen launched from its shadow and replays it to open the result screen, where the score, the
 * surpass line and the rank tab are checked. The second test builds the result screen straight
 * from a paper extra and recreates it as a rotation would. It then checks that the title, the
 * analysis link and the rank still work. Paper id 501 is asserted at each hand-off between
 * screens.
 */
package com.up91.android.exercise.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.activity.PaperEvaluationResultActivity;
import com.up91.android.exercise.view.activity.PaperExerciseActivity;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A paper exam taken and committed, then its result screen with the score and the rank. */
public class PaperScreensTest extends ExerciseScreenTest {

    @Test
    public void paperIsLoadedCommittedAndItsResultShown() throws Exception {
        signInNewUser();
        Paper paper = new Paper();
        paper.setPaperId(501);
        paper.setTitle("真题");
        paper.setCompletionSeconds(3600);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_TYPE", ExerciseType.RACE_NORMAL_RESPONSE);
        bundle.putSerializable("PAPER", paper);
        // The paper and the exercise type travel in a Bundle under a single extra; the analysis
        // Intent checked in the second test uses the same key and the same layout.
        PaperExerciseActivity activity = start(PaperExerciseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaperExerciseActivity.class).putExtra("EXERCISE_ACTIVITY_INTENT", bundle));
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_exercise);
        // The adapter is checked for null before getCount, which would otherwise throw; exactly
        // five pages are expected for this paper.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);

        EventBus.postEventSticky("COMMIT_USER_ANSWER", CommitDialogType.CLICK_COMMIT);
        final ShadowActivity shadow = shadowOf(activity);
        // peekNextStartedActivity only looks at the queue, so it can be polled;
        // getNextStartedActivity below then takes the Intent off it.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent result = shadow.getNextStartedActivity();
        assertEquals(PaperEvaluationResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(501, ((Paper) result.getSerializableExtra("paper_has_finish")).getPaperId());

        // The captured Intent is started unchanged, so the result screen receives exactly the
        // extras the exercise screen sent.
        PaperEvaluationResultActivity results = start(PaperEvaluationResultActivity.class, result);
        final TextView score = (TextView) results.findViewById(R.id.tv_paper_evaluation_score);
        // The null check guards the case where the score view was not found.
        waitFor(() -> score != null && score.getText().length() > 0);
        assertEquals(View.VISIBLE, results.findViewById(R.id.tv_paper_surpass).getVisibility());

        // the rank tab lists the paper's ranking
        ((ViewPager) results.findViewById(R.id.vp_evaluation_content)).setCurrentItem(1);
        // The rank list only exists once the second page is built, so its lookup is repeated
        // inside the wait rather than done once.
        waitFor(() -> results.findViewById(R.id.rv_rank) != null);
        final RecyclerView rank = (RecyclerView) results.findViewById(R.id.rv_rank);
        waitFor(() -> rank.getAdapter() != null && rank.getAdapter().getItemCount() > 0);
    }

    @Test
    public void resultScreenTurnedToLandscapeKeepsThePaperTitleAnalysisAndRank() throws Exception {
        Paper paper = new Paper();
        paper.setPaperId(501);
        paper.setTitle("真题");
        ActivityController<PaperEvaluationResultActivity> results = Robolectric.buildActivity(PaperEvaluationResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaperEvaluationResultActivity.class).putExtra("paper_has_finish", paper)).setup();
        // recreate replaces the activity instance, so the rebuilt one has to be fetched with get
        // afterwards; a reference taken before would point at the destroyed one.
        results.recreate();
        final PaperEvaluationResultActivity turned = results.get();
        assertEquals("真题", ((TextView) turned.findViewById(R.id.tv_header_title)).getText().toString());

        // the analysis still opens the paper
        waitFor(() -> turned.findViewById(R.id.rl_all_analysis) != null);
        turned.findViewById(R.id.rl_all_analysis).performClick();
        Intent exercise = shadowOf(turned).getNextStartedActivity();
        // The analysis Intent nests the paper the same way the first test's exercise Intent does,
        // under the exercise extra and the PAPER key.
        assertEquals(501, ((Paper) exercise.getBundleExtra("EXERCISE_ACTIVITY_INTENT").getSerializable("PAPER")).getPaperId());

        ((ViewPager) turned.findViewById(R.id.vp_evaluation_content)).setCurrentItem(1);
        waitFor(() -> turned.findViewById(R.id.rv_rank) != null);
        final RecyclerView rank = (RecyclerView) turned.findViewById(R.id.rv_rank);
        waitFor(() -> rank.getAdapter() != null && rank.getAdapter().getItemCount() > 0);
    }
}
