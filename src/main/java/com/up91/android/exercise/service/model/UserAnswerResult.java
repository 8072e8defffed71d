/*
 * Holds a count of correct user answers and a count of user answers, each set and read on its own.
 * Neither setter checks the counts against each other.
 */
package com.up91.android.exercise.service.model;

/**
 * 用于提交答案 时候，服务器返回结果
 */
public class UserAnswerResult {

	private int correctUserAnswerCount;
	private int userAnswerCount;

	public int getCorrectUserAnswerCount() {
		return correctUserAnswerCount;
	}

	public void setCorrectUserAnswerCount(int correctUserAnswerCount) {
		this.correctUserAnswerCount = correctUserAnswerCount;
	}

	public int getUserAnswerCount() {
		return userAnswerCount;
	}

	public void setUserAnswerCount(int userAnswerCount) {
		this.userAnswerCount = userAnswerCount;
	}

}
