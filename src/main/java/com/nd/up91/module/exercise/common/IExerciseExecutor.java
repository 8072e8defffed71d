/*
 * Contract for running one exercise. It supplies the config and presentation policy, builds the
 * exercise, fetches questions by index or id, submits answers, saves progress, commits, and
 * produces the Intent for the exit callback. Network steps take an IRequestExecutor or a request
 * list plus success and fail listeners, so their results arrive through callbacks rather than
 * return values. ExerciseStatusContainer keeps the current instance and reads its require for
 * URLs.
 */
package com.nd.up91.module.exercise.common;

import android.content.Intent;

import com.android.volley.Request;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.domain.entry.ExerciseBuildEntry;
import com.nd.up91.module.exercise.domain.entry.FavorResultEntry;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.domain.model.Statistics;
import com.nd.up91.module.exercise.domain.model.TimeHandler;
import com.nd.up91.module.exercise.domain.model.UserAnswer;

import java.util.List;

public interface IExerciseExecutor {
	public ExerciseRequire getModuleRequire();
	public IPresentationPolicy getPresentationPolicy();
	/**
	 * Maps a position in the question id list to that question's id.
	 */
	public int getQuestionIdByIndex(int qIdIdx);
	public boolean redoWrongQuestions();
	/**
	 * Unlike catchQuestion, the try methods return a Question directly, with no listener or
	 * executor.
	 */
	public Question tryCatchQuestion(int questionIdIdx);
	public Question tryCatchQuestionById(int questionId);
	/**
	 * The built exercise's count reaches the caller through the success listener as an
	 * ExerciseBuildEntry.
	 */
	public void buildExercise(IRequestExecutor executor, SuccessListener<ExerciseBuildEntry> success, FailListener fail);
	public void saveRecord(TimeHandler timer, int progress);
	public void catchQuestion(IRequestExecutor executor, int qIdx, SuccessListener<Question> success, FailListener fail);
	public void submitAnswer(IRequestExecutor executor, int questionId, UserAnswer answer, SuccessListener<Boolean> success, FailListener fail);
	public void commitExercise(IRequestExecutor executor, SuccessListener<Statistics> success, FailListener fail);
	/**
	 * Builds the Intent returned for the given status. IExerciseCallbackAction holds the action
	 * names and extra keys meant for such results.
	 */
	public Intent callbackResult(ExerciseStatus status);
	public void toggleQuestionFavorResult(IRequestExecutor executor, int questionId, SuccessListener<FavorResultEntry> success);
	/**
	 * These two take a list of Volley requests rather than an IRequestExecutor. Favor results are
	 * reported as FavorResultEntry.
	 */
	public void catchUserAnswer(List<Request> requests, int qId, SuccessListener<UserAnswer> success);
	public void catchQuestionFavorResult(List<Request> requests, int qIdx, SuccessListener<FavorResultEntry> success);
}
