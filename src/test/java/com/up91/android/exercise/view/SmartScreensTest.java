/*
 * Runs smart practice from its start through to its ad page. The data object, holding the bank and
 * the exercise type, goes into a Bundle under the activity's extra. One answer is given, the
 * commit is posted on the event bus, and the started Intent is checked and replayed to open the
 * statistics screen. That screen's ad banner is then tapped and its page opened.
 */
package com.up91.android.exercise.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nd.hy.android.commons.bus.EventBus;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.activity.AdvertisementActivity;
import com.up91.android.exercise.view.activity.SmartExerciseActivity;
import com.up91.android.exercise.view.activity.SmartExerciseEvaluationResultActivity;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Smart practice answered and committed, then its result screen and its ad banner. */
public class SmartScreensTest extends ExerciseScreenTest {

    @Test
    public void smartPracticeIsAnsweredCommittedAndItsStatisticsShown() throws Exception {
        signInNewUser();
        SmartExerciseData data = new SmartExerciseData();
        data.setBankId(11);
        // The exercise type sits inside the data object rather than beside it in the Bundle.
        data.setExerciseType(ExerciseType.RACE_NORMAL_RESPONSE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SMART_EXERCISE_DATA", data);
        SmartExerciseActivity activity = start(SmartExerciseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmartExerciseActivity.class).putExtra("EXERCISE_ACTIVITY_INTENT", bundle));
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_exercise);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        answerFirstOption(pager);

        EventBus.postEventSticky("COMMIT_USER_ANSWER", CommitDialogType.CLICK_COMMIT);
        final ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent result = shadow.getNextStartedActivity();
        assertEquals(SmartExerciseEvaluationResultActivity.class.getName(), result.getComponent().getClassName());
        // The result Intent carries the data back under the same extra key, and the commit has to
        // have set its serial.
        SmartExerciseData done = (SmartExerciseData) result.getBundleExtra("EXERCISE_ACTIVITY_INTENT").getSerializable("SMART_EXERCISE_DATA");
        assertNotNull(done.getSerial());

        SmartExerciseEvaluationResultActivity results = start(SmartExerciseEvaluationResultActivity.class, result);
        final RecyclerView list = (RecyclerView) results.findViewById(R.id.rv_smart_result);
        // The statistics list has to show more than one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);

        // the ad banner opens the ad's page
        // (below a full list it is the list's last row, added when the ad arrives)
        waitFor(() -> {
            // Scrolling to the current last row on every poll keeps the end of the list laid out,
            // since the banner row can be added after the statistics are shown.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // The search covers the whole window, since the banner need not be inside the list.
            return find(results.getWindow().getDecorView(), SimpleDraweeView.class) != null;
        });
        // The first image view found is taken as the banner.
        find(results.getWindow().getDecorView(), SimpleDraweeView.class).performClick();
        Intent ad = shadowOf(results).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        // The Intent from the tap is started as it is, and the ad page's header has to show the
        // expected title.
        AdvertisementActivity page = start(AdvertisementActivity.class, ad);
        assertEquals("真题解析", ((TextView) page.findViewById(R.id.tv_header_title)).getText().toString());
    }
}
