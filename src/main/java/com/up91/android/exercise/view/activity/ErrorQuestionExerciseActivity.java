/*
 * Hosts the error-question exercise fragment, built from the type, catalog id and error count in
 * the intent's exercise bundle, and turns the first Back press into a bus event.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.fragment.ErrorQuestionExerciseFragment;

/**
 * Description : 错题练习页.
 */
public class ErrorQuestionExerciseActivity extends AssistActivity {

  @Override
  protected int getLayoutId() {
    return R.layout.activity_exercise;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    Bundle bd = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
    final int type = bd.getInt("TYPE", -1);
    final int catalogId = bd.getInt("CATALOGID", -1);
    final int errorCount = bd.getInt("ERROR_QUESTION_COUNT");
    // Finishes only when both ids are missing or negative; for example, type 2 with catalogId -1
    // still opens the exercise.
    if (type < 0 && catalogId < 0) {
      finish();
    } else if (savedInstanceState == null) {
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.add(R.id.fragment_container,
          ErrorQuestionExerciseFragment.newInstance(type, catalogId, errorCount));
      ft.commit();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The first Back press is consumed and broadcast as "KEYCODE_BACK" instead of finishing;
    // repeated events from a held key go to the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      EventBus.postEvent("KEYCODE_BACK");
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
