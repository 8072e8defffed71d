/*
 * Defines three string constants used as broadcast action names for exercise start and end events;
 * each value equals its constant's name.
 */
package com.up91.android.exercise.view.common;

/**
 * 系统广播接收器事件
 * 
 * */
public class ReceiverAction {

	public static final String EXERCISE_START_RACE = "EXERCISE_START_RACE";
	
	public static final String EXERCISE_END_NORMAL_RACE = "EXERCISE_END_NORMAL_RACE";
	
	public static final String EXERCISE_END_FINISH_RACE = "EXERCISE_END_FINISH_RACE";
}
