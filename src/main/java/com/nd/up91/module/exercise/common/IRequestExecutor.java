/*
 * Lets the caller run Volley requests its own way, passed either as varargs or as a list.
 */
package com.nd.up91.module.exercise.common;

import com.android.volley.Request;

import java.util.List;

/**
 * 自定义请求执行器接口。<br>
 * 一些情况下需要使用这个工具接口来进行网络请求。<br>
 */
public interface IRequestExecutor {

	public void doRequest(Request ... request);
	public void doRequest(List<Request> requests);
}
