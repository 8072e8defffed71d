/*
 * Abstract config holder wrapping one ExerciseInfo. Subclasses must supply their own request
 * parameters through appendParams and may override the error hook.
 */
package com.nd.up91.module.exercise.common;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 定义基本的config信息
 */
public abstract class ExerciseRequire implements Serializable{

	private final ExerciseInfo info;

	public ExerciseRequire(ExerciseInfo info) {
		this.info = info;
	}
	
	public ExerciseInfo getInfo() {
		return info;
	}
	
	/**
	 * The default returns false for every code and message; subclasses override it to change that.
	 */
	public boolean handleRequestError(int requestCode, String errorMessage){
		return false;
	}
	
	public abstract void appendParams(List<NameValuePair> params);
	
}
