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
import com.up91.android.exercise.view.exercise.ExerciseType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Race answering, its results and its review, as the race entry starts them. */
public class RaceScreensTest extends ExerciseScreenTest {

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
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals(2, call("/v3/1001/race/userracestatus?raceId=701&access_token=" + token()).get("Status").asInt());

        EventBus.postEventSticky("COMMIT_USER_ANSWER", CommitDialogType.CLICK_COMMIT);
        final ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent result = shadow.getNextStartedActivity();
        assertEquals(EvaluationResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(701, ((Race) result.getSerializableExtra("race")).getRaceId());
        assertEquals(6, call("/v3/1001/race/userracestatus?raceId=701&access_token=" + token()).get("Status").asInt());
    }

    private static String token() {
        return com.nd.hy.android.hermes.assist.AssistModule.INSTANCE.getUserState().getToken();
    }
}
