/*
 * Hosts the exercise fragment, built from the intent's exercise bundle, and turns the first Back
 * press into a bus event instead of closing the screen.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.fragment.ExerciseFragment;

public class ExerciseActivity extends AssistActivity {

  @Override
  protected int getLayoutId() {
    return R.layout.activity_exercise;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    Bundle bd = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
    // The fragment is added only on first creation, because after recreation the fragment manager
    // already restores it.
    if (savedInstanceState == null) {
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.add(R.id.fragment_container, ExerciseFragment.newInstance(bd));
      ft.commit();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A held Back key, with a repeat count above 0, is passed on to the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      EventBus.postEvent("KEYCODE_BACK");
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
