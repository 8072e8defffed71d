/*
 * Gson model for a built serial exercise: its serial id, the question id list and the remaining
 * count.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SerialBuildEntry implements Serializable{
	@SerializedName("SerialId")
	private String serialId;
	@SerializedName("QuestionIds")
	private List<Integer> questionIds;
	@SerializedName("RemainCount")
	private int remainCount;
	
	/**
	 * Copies only the serial id and uses the given list as is; remainCount becomes its size, e.g.
	 * 3 ids give 3. A null list throws NullPointerException.
	 */
	public SerialBuildEntry recreateByIds(List<Integer> questionIds){
		SerialBuildEntry entry = new SerialBuildEntry();
		entry.serialId = serialId;
		entry.questionIds = questionIds;
		entry.remainCount = questionIds.size();
		return entry;
	}
	
	public String getSerialId() {
		return serialId;
	}
	public List<Integer> getQuestionIds() {
		return questionIds;
	}
	public int getRemainCount() {
		return remainCount;
	}
}
