/*
 * One user answer in a serial exercise: question id, seconds spent, answer time text, and
 * sub-answers, each with answer text and a result code. Nothing in this class sets the fields, so
 * they keep their defaults unless filled from outside.
 */
package com.nd.up91.module.exercise.domain.entry;

import java.util.List;

public class SerialUserAnswerEntry {
	private int questionId;
	private int costSeconds;
	private String answerTime;
	private List<AnswerResultEntry> answers;
	public int getQuestionId() {
		return questionId;
	}
	public int getCostSeconds() {
		return costSeconds;
	}
	public String getAnswerTime() {
		return answerTime;
	}
	public List<AnswerResultEntry> getAnswers() {
		return answers;
	}
	
	public static class AnswerResultEntry{
		private String answer;
		private int result;
		public String getAnswer() {
			return answer;
		}
		public int getResult() {
			return result;
		}
	}
}
