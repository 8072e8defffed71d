/*
 * Static entry points that open the exercise, result, collection and smart-training screens by
 * packing arguments into a Bundle and starting an activity. Race and explain starters nest their
 * bundle under the EXERCISE_ACTIVITY_INTENT extra with EXERCISE_TYPE and EXERCISE_RACE_PARAM keys.
 * getExercise reads those same keys back to build a RaceExercise, so the key strings must stay in
 * step. Result screens instead put their bundle directly into the intent extras under lower-case
 * keys. Invalid race arguments are logged and nothing is started.
 */
package com.up91.android.exercise.view.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.activity.CollectExerciseActivity;
import com.up91.android.exercise.view.activity.EvaluationResultActivity;
import com.up91.android.exercise.view.activity.ExerciseActivity;
import com.up91.android.exercise.view.activity.PaperEvaluationResultActivity;
import com.up91.android.exercise.view.activity.PaperExerciseActivity;
import com.up91.android.exercise.view.activity.SmartExerciseActivity;
import com.up91.android.exercise.view.activity.SmartExerciseEvaluationResultActivity;

public class ExerciseManager {

    private static final String TAG = "LLL" + ExerciseManager.class.getName();

    /**
     * 开始竞赛
     * @param context
     * @param race
     */
    public static void startNormalRace(Context context, Race race) {
        if(race == null) {
            Log.e("TAG", "finishRace param is null!");
        } else {
            Intent intent = new Intent(context, ExerciseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXERCISE_TYPE", ExerciseType.RACE_NORMAL_RESPONSE);
            // A fresh start passes position 0, whereas the continue methods pass the caller's
            // resume position.
            bundle.putSerializable("EXERCISE_RACE_PARAM", new RaceParam(race, 0));
            // The whole bundle goes in as one extra, so the receiving activity must read
            // EXERCISE_ACTIVITY_INTENT first and then the inner keys.
            intent.putExtra("EXERCISE_ACTIVITY_INTENT", bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 开始竞赛
     * @param context
     * @param finishRace
     */
    public static void startFinishRace(Context context, FinishRace finishRace) {
        // Same flow as startNormalRace but tagged RACE_FINISH_RESPONSE, so the FinishRace is
        // wrapped in the RaceParam instead of a Race.
        if(finishRace == null) {
            Log.e("TAG", "finishRace is null!");
        } else {
            Intent intent = new Intent(context, ExerciseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXERCISE_TYPE", ExerciseType.RACE_FINISH_RESPONSE);
            bundle.putSerializable("EXERCISE_RACE_PARAM", new RaceParam(finishRace, 0));
            intent.putExtra("EXERCISE_ACTIVITY_INTENT", bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Reopens a normal race after an unusual exit at the given position. A null race or a negative
     * position is only logged and no activity starts; position 0 is accepted.
     */
    public static void continueUnusualNormalRace(Context context, Race normalRace, int position) {
        if(normalRace == null) {
            Log.e("TAG", "finishRace param is null!");
        } else if(position < 0) {
            Log.e("TAG", "position param is not legal!");
        } else {
            Intent intent = new Intent(context, ExerciseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXERCISE_TYPE", ExerciseType.RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE);
            bundle.putSerializable("EXERCISE_RACE_PARAM", new RaceParam(normalRace, position));
            intent.putExtra("EXERCISE_ACTIVITY_INTENT", bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Finish-race counterpart of continueUnusualNormalRace with the same null and
     * negative-position checks.
     */
    public static void continueUnusualFinishRace(Context context, FinishRace finishRace, int position) {
        if(finishRace == null) {
            Log.e("TAG", "finishRace param is null!");
        } else if(position < 0) {
            Log.e("TAG", "position param is not legal!");
        } else {
            Intent intent = new Intent(context, ExerciseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXERCISE_TYPE", ExerciseType.RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE);
            bundle.putSerializable("EXERCISE_RACE_PARAM", new RaceParam(finishRace, position));
            intent.putExtra("EXERCISE_ACTIVITY_INTENT", bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 竞赛结果界面
     * @param context
     * @param exercise
     */
    public static void startRaceResult(Context context, BaseExercise exercise) {
        Intent intent = new Intent(context, EvaluationResultActivity.class);
        Bundle bundle = new Bundle();
        // Any normal type, including the continue variants, sends the Race under "race". Every
        // other type, finish responses and also the explain types, sends getFinishRace under
        // "finish_race". The exercise and its type must be non-null.
        if(exercise.getExerciseType().isNormalResponse()) {
            bundle.putSerializable("race", exercise.getRace());
        } else {
            bundle.putSerializable("finish_race", exercise.getFinishRace());
        }
        // putExtras copies the bundle's entries into the intent itself, unlike the nested
        // EXERCISE_ACTIVITY_INTENT extra used by the race starters.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 开始竞赛题目讲解
     * @param context
     * @param exerciseType
     * @param raceParam
     */
    public static void startRaceExplain(Context context, ExerciseType exerciseType, RaceParam raceParam) {
        Intent intent = new Intent(context, ExerciseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_TYPE", exerciseType);
        bundle.putSerializable("EXERCISE_RACE_PARAM", raceParam);
        intent.putExtra("EXERCISE_ACTIVITY_INTENT", bundle);
        context.startActivity(intent);
    }

    /**
     * Delegates to DatabaseManager for the stored unusual-exit race state.
     */
    public static RaceUnusualState getRaceState() {
        return DatabaseManager.getRaceUnusualState();
    }

    /**
     * Expects the inner bundle stored under EXERCISE_ACTIVITY_INTENT; a null bundle yields null.
     * EXERCISE_TYPE must be present, since isResponse is called on it directly.
     */
    public static BaseExercise getExercise(Bundle bundle) {
        BaseExercise exercise = null;
        if (bundle != null) {
            ExerciseType type = (ExerciseType) bundle.get("EXERCISE_TYPE");
            // Both branches build a RaceExercise from the same EXERCISE_RACE_PARAM entry, so
            // response and explain types are constructed identically here.
            if (type.isResponse()) {
                RaceParam raceParam = (RaceParam)bundle.get("EXERCISE_RACE_PARAM");
                exercise = new RaceExercise(type, raceParam);
            } else {
                RaceParam raceExplainExercise = (RaceParam) bundle.get("EXERCISE_RACE_PARAM");
                exercise = new RaceExercise(type, raceExplainExercise);
            }
        }
        return exercise;
    }

    /**
     * 组卷
     * @param context
     * @param paper
     */
    public static void startPaperExercise(Context context, Paper paper, ExerciseType exerciseType) {
        Intent intent = new Intent(context, PaperExerciseActivity.class);
        Bundle bundle = new Bundle();
        // The caller supplies the type; the paper rides alongside under PAPER in the nested
        // bundle.
        bundle.putSerializable("EXERCISE_TYPE", exerciseType);
        bundle.putSerializable("PAPER", paper);
        intent.putExtra("EXERCISE_ACTIVITY_INTENT", bundle);
        context.startActivity(intent);
    }

    /**
     * 组卷结果界面
     * @param context
     * @param paper
     */
    public static void enterEvaluationResultActivity(Context context, Paper paper) {
        Intent intent = new Intent(context, PaperEvaluationResultActivity.class);
        Bundle bundle = new Bundle();
        // Put straight into the extras under paper_has_finish, not nested.
        bundle.putSerializable("paper_has_finish", paper);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     *收集题目列表界面
     * @param context
     *@param catalogId
     * @param markResult
     * @param totalCount
     */
    public static void enterCollectExerciseActivity(Context context,int catalogId, int markResult, int totalCount){
        Intent intent = new Intent(context, CollectExerciseActivity.class);
        Bundle bundle = new Bundle();
        // Three int extras; the receiver reads them from the nested bundle under these upper-case
        // keys.
        bundle.putInt("CATALOGID", catalogId);
        bundle.putInt("MARK_RESULT", markResult);
        bundle.putInt("TOTAL_COUNT", totalCount);
        intent.putExtra("EXERCISE_ACTIVITY_INTENT", bundle);
        context.startActivity(intent);
    }

    /**
     *智能训练界面
     * @param context
     *@param smartExerciseData
     */
    public static void enterSmartExerciseActivity(Context context, SmartExerciseData smartExerciseData){
        Intent intent = new Intent(context, SmartExerciseActivity.class);
        Bundle bundle = new Bundle();
        // The same SMART_EXERCISE_DATA key and nesting are used for the training screen and its
        // result screen below.
        bundle.putSerializable("SMART_EXERCISE_DATA", smartExerciseData);
        intent.putExtra("EXERCISE_ACTIVITY_INTENT", bundle);
        context.startActivity(intent);
    }

    /**
     *智能训练结果界面
     * @param context
     *@param smartExerciseData
     */
    public static void enterSmartExerciseEvaluationResultActivity(Context context, SmartExerciseData smartExerciseData){
        Intent intent = new Intent(context, SmartExerciseEvaluationResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SMART_EXERCISE_DATA", smartExerciseData);
        intent.putExtra("EXERCISE_ACTIVITY_INTENT", bundle);
        context.startActivity(intent);
    }

}
