/*
 * Holds the course id, base URL, platform code, user id and optional app id that other exercise
 * code reads. The first four are set only by the constructor and have no setters.
 */
package com.nd.up91.module.exercise.common;

import java.io.Serializable;

public class ExerciseInfo implements Serializable{
	private int courseId;
	private String baseUrl;
	private String platCode;
	private String userId;
	private String appId;
	public ExerciseInfo(int courseId, String baseUrl, String platCode, String userId) {
		this.courseId = courseId;
		this.baseUrl = baseUrl;
		this.platCode = platCode;
		this.userId = userId;
	}
	
	/**
	 * Returns this instance so the app id can be chained onto construction. Until it is called,
	 * getAppId returns null.
	 */
	public ExerciseInfo setAppId(String appId) {
		this.appId = appId;
		return this;
	}
	
	public int getCourseId() {
		return courseId;
	}
	public String getBaseUrl() {
		return baseUrl;
	}
	public String getPlatCode() {
		return platCode;
	}
	public String getUserId() {
		return userId;
	}
	public String getAppId() {
		return appId;
	}
}
