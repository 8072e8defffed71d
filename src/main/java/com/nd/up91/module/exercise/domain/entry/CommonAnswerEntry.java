/*
 * Gson model for one question's stored answer: question id, overall result, seconds spent, answer
 * time string, and sub-answers with their own results. LIST_TYPE_TOKEN lets Gson parse a JSON
 * array of these into a typed list.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommonAnswerEntry {
	public final static TypeToken<List<CommonAnswerEntry>> LIST_TYPE_TOKEN = new TypeToken<List<CommonAnswerEntry>>(){};
	/**
	 * Each SerializedName gives the JSON key Gson maps, instead of the Java field name.
	 */
	@SerializedName("AnswerTime")
	private String answerTime;
	@SerializedName("Answers")
	private List<CommonSubAnswer> answers;
	@SerializedName("CostSeconds")
	private int costSeconds;
	@SerializedName("QuestionId")
	private int questionId;
	@SerializedName("Result")
	private int result;
	
	public int getQuestionId() {
		return questionId;
	}
	public int getResult() {
		return result;
	}
	public int getCostSeconds() {
		return costSeconds;
	}
	public String getAnswerTime() {
		return answerTime;
	}
	public List<CommonSubAnswer> getAnswers() {
		return answers;
	}
	
	/**
	 * One sub-answer's text with its own result code.
	 */
	public static class CommonSubAnswer {
		@SerializedName("Answer")
		private String answer;
		@SerializedName("Result")
		private int result;
		
		public String getAnswer() {
			return answer;
		}
		public int getResult() {
			return result;
		}
	}
}
