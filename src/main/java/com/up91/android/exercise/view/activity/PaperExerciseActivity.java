/*
 * Turns the Paper in the intent's exercise bundle into a Race for the current user and course, and
 * adds that race to the same bundle. The bundle then opens a paper exercise fragment.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.fragment.PaperExerciseFragment;

public class PaperExerciseActivity extends ExerciseBaseActivity {

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    Bundle bd = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
    Paper paper = (Paper) bd.getSerializable("PAPER");

    Race race = new Race();
    race.setUid(AssistModule.INSTANCE.getUserState().getUserId() + "");
    race.setCourseId(AssistModule.INSTANCE.getUserState().getCurrCourseId());
    race.setRaceId(paper.getPaperId());
    // Converts seconds to milliseconds; a 1800 s paper gives 1,800,000.
    race.setCompletionSeconds(paper.getCompletionSeconds() * 1000);
    race.setTitle(paper.getTitle());

    ExerciseType type = (ExerciseType) bd.getSerializable("EXERCISE_TYPE");
    bd.putSerializable("EXERCISE_TYPE", type);
    // The fragment receives the bundle's original entries plus this race parameter under
    // "EXERCISE_RACE_PARAM".
    bd.putSerializable("EXERCISE_RACE_PARAM", new RaceParam(race, 0));

    bd.putSerializable("PAPER", paper);
    showFragment(PaperExerciseFragment.newInstance(bd));
  }
}
