/*
 * Base activity for the exercise screens: it applies the theme at creation, reports resume and
 * pause to analytics and restores full screen on resume. Requests go through a Volley queue that
 * is created on first use. Every request added by doRequest is tagged with the activity, so
 * onDestroy can cancel all of them with one call. Subclasses hook into resume through
 * onCustomResume, because onResume is final.
 */
package com.nd.up91.module.exercise.view.base;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.SweetActivity;
import com.nd.up91.core.view.gesture.OnFlingListener;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.request.base.EntityRequest;
import com.nd.up91.module.exercise.request.base.MultiRequest;
import com.nd.up91.ui.helper.FullScreenHelper;
import com.nd.up91.ui.helper.ThemeProvider;
import com.nd.up91.ui.widget.CustomHeaderFragment;
import com.up91.common.AnalyticsModule.AnalyticsAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class QBaseActivity extends SweetActivity implements IRequestExecutor {

	protected CustomHeaderFragment mHeader;
	/**
	 * Applied in onBaseCreate and checked again for reload in onResume.
	 */
	private ThemeProvider mThemeProvider = new ThemeProvider(this);
	private RequestQueue mQueue;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        mThemeProvider.apple();
    }

    @Override
    protected RequestProxy createRequestProxy() {
        return null;
    }

    @Override
    protected OnFlingListener getFlingListener() {
        return null;
    }

    protected void bindHeader(int resourceId){
		mHeader = (CustomHeaderFragment)getSupportFragmentManager().findFragmentById(resourceId);
	}
	
	/**
	 * Final, so subclasses change resume behaviour through onCustomResume; returning true there
	 * skips the theme reload check.
	 */
	@Override
	protected final void onResume(){
		super.onResume();
        AnalyticsAgent.onResume(this);
		FullScreenHelper.Instance.restoreFullScreen(getWindow());
		if(!onCustomResume()){
			mThemeProvider.checkForReload();
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }

    protected boolean onCustomResume(){
		return false; // default is not custom
	}
	
	/**
	 * The cast is unchecked, so a wrong class throws ClassCastException where the caller assigns
	 * the result, not here.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T findViewById(int id, Class<T> clazz){
		return (T)findViewById(id);
	}
	
	/**
	 * Created on the first request and kept for the activity's lifetime.
	 */
	protected RequestQueue getRequestQueue() {
		if(mQueue == null){
			mQueue = Volley.newRequestQueue(this);
			mQueue.start();
		}
		return mQueue;
	}
	
	@Override
	public void doRequest(Request ... request) {
		RequestQueue mQueue = getRequestQueue();
		
		if(request.length > 1){
			for(Request r : request){
				mQueue.add(r).setTag(this);
			}
		} else if(request.length > 0){
			mQueue.add(request[0]).setTag(this);
		}
	}
	
	private void requestMulti(RequestQueue queue, Request ... request){
		List<EntityRequest> volleyRequestList = new ArrayList<EntityRequest>();
		
		for(Request r : request){
			if(r instanceof EntityRequest){ //只有继承自EntityRequest的请求类型才能支持批量请求功能
				volleyRequestList.add((EntityRequest)r);
			} else {
				//不支持批量请求的，直接走Volley队列
				queue.add(r).setTag(this);
			}
		}
		
		//然后批量请求
		if(volleyRequestList.size() > 0){
			EntityRequest[] realReqArray = new EntityRequest[volleyRequestList.size()];
			volleyRequestList.toArray(realReqArray);
			queue.add(new MultiRequest(realReqArray)).setTag(this);
		}
	}

    @Override
	public void doRequest(List<Request> requestList) {
		// A null or empty list does nothing; otherwise the list is copied to an array and handed
		// to the varargs overload.
		if(requestList==null || requestList.isEmpty())
			return;
		
		Request[] requests = new Request[requestList.size()];
	    requestList.toArray(requests);
		doRequest(requests);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mQueue is still null if no request was ever made, and then there is nothing to cancel.
		if(mQueue!=null){
			mQueue.cancelAll(this);
		}
	}
}
