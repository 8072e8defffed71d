/*
 * Passes the intent's exercise bundle directly to a new collect-exercise fragment and shows it
 * through showFragment.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.up91.android.exercise.view.fragment.CollectExerciseFragment;

/**
 * Description : 收藏练习页.
 */
public class CollectExerciseActivity extends ExerciseBaseActivity {

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    Bundle bd = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
    showFragment(CollectExerciseFragment.newInstance(bd));
  }
}
