/*
 * Read-only totals for a serial exercise: total, done and correct counts, plus sub-question done
 * and correct counts. No constructor or setter in this class assigns them, so they stay 0 unless
 * set from outside.
 */
package com.nd.up91.module.exercise.domain.entry;

public class SerialStatEntry  {
	private int totalCount;
	private int doneCount;
	private int subDoneCount;
	private int subCorrectCount;
	private int correctCount;
	
	
	public int getDoneCount() {
		return doneCount;
	}
	public int getSubDoneCount() {
		return subDoneCount;
	}
	public int getSubCorrectCount() {
		return subCorrectCount;
	}
	public int getCorrectCount() {
		return correctCount;
	}
	public int getTotalCount() {
		return totalCount;
	}
	
	
}
