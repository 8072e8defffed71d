/*
 * Gson model for a batch of favor results: the entries under "MarkList" and a count under
 * "TotalCount", kept separately from the list length.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarkListEntry {
	@SerializedName("MarkList")
	private List<FavorResultEntry> markList;
	@SerializedName("TotalCount")
	private int totalCount;
	
	public List<FavorResultEntry> getMarkList() {
		return markList;
	}
	public int getTotalCount() {
		return totalCount;
	}
}
