/*
 * Reads the serialized answer spread data from the intent's exercise bundle. When that data is
 * present it shows a brush-question exercise fragment built from it; otherwise no fragment is
 * shown.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.view.fragment.BrushQuestionExerciseFragment;

/**
 * Description : 刷题模考页.
 */
public class BrushExerciseActivity extends ExerciseBaseActivity {

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    Bundle bd = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
    AnswerSpreadData spreadData = (AnswerSpreadData) bd.getSerializable(
        "ANSWER_SPREAD_DATA");
    if (spreadData != null) {
      showFragment(BrushQuestionExerciseFragment.newInstance(spreadData));
    }
  }
}
