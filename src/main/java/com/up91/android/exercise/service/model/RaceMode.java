/*
 * Integer race mode codes with helper checks; any value other than 1 or 2 makes both helpers
 * false.
 */
package com.up91.android.exercise.service.model;

public class RaceMode {
    public static final int NORMAL = 1;
    public static final int SPEED = 2;

    public static boolean isNormal(int mode) {
        return mode == NORMAL;
    }

    public static boolean isSpeed(int mode) {
        return mode == SPEED;
    }
}
