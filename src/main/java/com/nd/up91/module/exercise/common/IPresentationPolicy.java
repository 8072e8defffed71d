/*
 * Per-exercise switches the UI consults: where a user answer comes from, each question's answer
 * state and favor result, which actions exist, which status to report on pause, commit or exit,
 * and when to show results or the timer.
 */
package com.nd.up91.module.exercise.common;

import com.nd.up91.module.exercise.domain.entry.AnswerState;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;

public interface IPresentationPolicy {
	/**
	 * These take an index into the question id list, while getFavorResult takes a question id.
	 */
	public boolean isUserAnswerFromRemote(int qIdIdx);
	public AnswerState getAnswerState(int qIdIdx);
	public int getFavorResult(int qId);
	public boolean hasCommitExerciseAction();
	public boolean hasSubmitAnswerAction();
	public ExerciseStatus getStatusForPause();
	public ExerciseStatus getStatusForCommit();
	public ExerciseStatus getStatusForExit();
	/**总是展示解析*/
	public boolean isShowResultAlways();
	/**提交试卷时展示解析*/
	public boolean isShowResultWhenCommit();
	public boolean showTimer();
}
