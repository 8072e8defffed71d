package com.up91.android.exercise.base;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.up91.android.exercise.service.model.GuideUser;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.race.RaceStatistics;

/**
 * Settings of the exercise module. API_URL must be set before AppClient is first used.
 */
public class ExerciseConfig {
    /**
     * Base of every exercise API path (the paths carry their own /v3, /v1 prefixes).
     */
    public static String API_URL = "http://127.0.0.1:8091";
    /**
     * Platform code sent with saved answers.
     */
    public static String PLAT_CODE = "91";

    /**
     * Called once by the Application: the server settings, the module's tables, and the image
     * loaders its views use (UIL for html images, Fresco for the ad banner).
     */
    public static void init(Context context, String apiUrl, String platCode) {
        API_URL = apiUrl;
        PLAT_CODE = platCode;
        ActiveAndroid.initialize(context, Question.class, UserAnswer.class, ExerciseSerial.class, Note.class,
                GuideUser.class, RaceContinueState.class, RaceUnusualState.class, Race.class,
                RaceStatistics.class, RaceParam.class);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        Fresco.initialize(context);
    }
}
