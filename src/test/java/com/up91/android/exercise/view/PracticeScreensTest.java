package com.up91.android.exercise.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Practice screens started by their intents: quick brush, the wrong-question book, favourites. */
public class PracticeScreensTest extends ExerciseScreenTest {

    @Test
    public void brushLoadsTheCatalogsQuestions() throws Exception {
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
    }
}
