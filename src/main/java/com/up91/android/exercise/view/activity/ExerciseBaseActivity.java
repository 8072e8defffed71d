package com.up91.android.exercise.view.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up91.android.exercise.R;

/**
 * Base of the exercise screens that host one fragment in R.id.fragment_container. Back goes to the
 * event bus as "KEYCODE_BACK", as in ExerciseActivity, for the fragment to handle.
 */
public abstract class ExerciseBaseActivity extends AssistActivity {

  @Override
  protected int getLayoutId() {
    return R.layout.activity_exercise;
  }

  protected void showFragment(Fragment fragment) {
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      EventBus.postEvent("KEYCODE_BACK");
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
