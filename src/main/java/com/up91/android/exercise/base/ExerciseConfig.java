package com.up91.android.exercise.base;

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
}
