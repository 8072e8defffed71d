/*
 * Favor state for one question, either parsed by Gson from "QuestionId" and "Result" or made
 * locally by the factory methods. setResult can change the result afterwards.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FavorResultEntry {
	/**
	 * Type token for parsing a JSON array into a List of these entries.
	 */
	public static TypeToken<List<FavorResultEntry>> LIST_TYPE_TOKEN = new TypeToken<List<FavorResultEntry>>() {};
	
	@SerializedName("QuestionId")
	private int questionId;
	@SerializedName("Result")
	private int result;
	
	/**
	 * A plain entry carries -1 as its result.
	 */
	public static FavorResultEntry genNormalEntry(int questionId){
		return genEntry(questionId, -1);
	}
	public static FavorResultEntry genEntry(int questionId, int result){
		FavorResultEntry entry = new FavorResultEntry();
		entry.questionId = questionId;
		entry.result = result;
		return entry;
	}
	
	public int getQuestionId() {
		return questionId;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result){
		this.result = result;
	}
}
