/*
 * Holds the count reported when an exercise is built, fixed at construction.
 */
package com.nd.up91.module.exercise.domain.entry;

public class ExerciseBuildEntry {
	private int count;

	public ExerciseBuildEntry(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
