/*
 * Answer states for a question, each paired with a theme attribute id for its answer-sheet icon.
 * NONE has id 0 and is the only state that counts as having no user answer.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.nd.up91.module.exercise.R;

import java.io.Serializable;

public enum AnswerState implements Serializable{
	NONE(0), RIGHT(R.attr.drw_ic_answer_sheet_right), WRONG(R.attr.drw_ic_answer_sheet_wrong), HIDE(
			R.attr.drw_ic_answer_sheet_done);

	private int resId;

	private AnswerState(int resId) {
		this.resId = resId;
	}
	
	public boolean hasUserAnswer(){
		return this != NONE;
	}
	
	public int getResId(){
		return resId;
	}
}
