/*
 * Static holder for the current exercise executor and a lazily built DeviceInfo, used to build
 * request URLs and header maps. genBaseUrl always reads the base URL from the current executor's
 * require, and genUrl does so when no require is passed, so setCurrentExercise must run before
 * them. genBaseHeaders copies platform, app and course fields plus device details into a fresh map
 * on each call.
 */
package com.nd.up91.module.exercise.common;

import android.content.Context;
import android.os.Build;

import com.nd.up91.core.base.App;
import com.nd.up91.core.util.AndroidUtil;

import java.util.HashMap;
import java.util.Map;

public class ExerciseStatusContainer {
	private ExerciseStatusContainer(){}
	
	/******************************************************************************
	 * Region: single DeviceInfo instance
	 */
	private static DeviceInfo gDeviceInfo;
	/**
	 * Built on the first header request and reused for every later call.
	 */
	private static DeviceInfo getDeviceInfo(){
		if (gDeviceInfo == null)
			gDeviceInfo = new DeviceInfo();
		return gDeviceInfo;
	}
	
	
	/******************************************************************************
	 * Region: current Exercise
	 */
	private static IExerciseExecutor mCurrentExercise;
	public static void setCurrentExercise(IExerciseExecutor exercise) {
		mCurrentExercise = exercise;
	}
	public static IExerciseExecutor getCurrentExercise() {
		return mCurrentExercise;
	}

	
	/******************************************************************************
	 * Region: Url
	 */
	public static String genUrl(ExerciseRequire require, String urlTemp){
		// require may be null only after setCurrentExercise has set an executor; otherwise the
		// fallback dereferences a null executor.
		ExerciseInfo info = (require == null ? mCurrentExercise.getModuleRequire() : require).getInfo();
		// The course id fills the template, e.g. template "course/%d/list" with course id 7 gives
		// the base URL followed by "course/7/list".
		return info.getBaseUrl() + String.format(urlTemp, info.getCourseId());
	}
	public static Map<String, String> genBaseHeaders(ExerciseRequire require){
		Map<String, String> headers = new HashMap<>();
		// With a null require or null info, the returned map is empty.
		if (require != null && require.getInfo() != null){
			ExerciseInfo info = require.getInfo();
			headers.put("Platcode", info.getPlatCode());
			// AppId is null if setAppId was never called; HashMap stores the null value.
			headers.put("AppId", info.getAppId());
			headers.put("CourseId", String.valueOf(info.getCourseId()));
			DeviceInfo deviceInfo = getDeviceInfo();
			deviceInfo.putInfo(headers);
		}
		return headers;
	}
	public static String genBaseUrl(String dirName){
		// Needs a current exercise; dirName is appended directly, with no separator added.
		return mCurrentExercise.getModuleRequire()
				.getInfo()
				.getBaseUrl() + dirName;
	}

	/******************************************************************************
     * Region: sub-class extra param
     */
    private static class DeviceInfo {
    	private String osVesion;
    	private String imei;
    	private String channel;
    	private String versionCode;
    	
    	/**
    	 * Reads the SDK string, device id and version code once from the application context.
    	 * Nothing assigns channel, so putInfo leaves it out.
    	 */
    	public DeviceInfo() {
			Context context = App.getApplication();
    		osVesion = Build.VERSION.SDK;
    		imei = AndroidUtil.getDeviceId(context);
    		versionCode = String.valueOf(AndroidUtil.getVerCode(context));
    	}
    	
    	public void putInfo(Map<String, String> map){
    		map.put("OsVersion", osVesion);
    		map.put("Imei", imei);
    		// The Channel header is added only when channel is non-null.
    		if (channel != null){
    			map.put("Channel", channel);
    		}
    		map.put("VersionCode", versionCode);
    	}
    }
}
