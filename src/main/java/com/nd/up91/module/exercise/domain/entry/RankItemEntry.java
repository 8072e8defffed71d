/*
 * Gson model for one ranking row: nickname, seconds spent, score, sub-correct count and race mode,
 * each read from the key in its SerializedName. LIST_TYPE_TOKEN parses a JSON array of rows into a
 * typed list.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RankItemEntry {
	public final static TypeToken<List<RankItemEntry>> LIST_TYPE_TOKEN = new TypeToken<List<RankItemEntry>>(){};
	@SerializedName("NickName")
	private String nickName;
	@SerializedName("CostSeconds")
	private int costSeconds;
	/**
	 * Score is a float, so a fractional score in the JSON is kept.
	 */
	@SerializedName("Score")
	private float score;
	@SerializedName("SubCorrectCount")
	private int subCorrectCount;
	@SerializedName("RaceMode")
	private int raceMode;
	
	public String getNickName() {
		return nickName;
	}
	public int getCostSeconds() {
		return costSeconds;
	}
	public float getScore() {
		return score;
	}
	public int getSubCorrectCount() {
		return subCorrectCount;
	}
	public int getRaceMode() {
		return raceMode;
	}
}
