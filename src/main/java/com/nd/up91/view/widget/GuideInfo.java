/*
 * Maps each guide screen to a drawable and a preference key, and records in the "guide_info"
 * preference file whether that guide has been seen. shouldShow and changShow each build a fresh
 * helper, so nothing about the seen state is cached in memory.
 */
package com.nd.up91.view.widget;

import com.nd.up91.base.EduPlatformApp;
import com.nd.up91.core.util.SPrefHelper;
import com.nd.up91.p3.R;

public enum GuideInfo {
	
	PaperList("PaperList",R.drawable.guide_view_paper_list),
	PaperPracticePrepare("paperPracticePrepare",
			              R.drawable.guide_view_paper_practice_prepare),
	QuizCatalogScopeWrong("QuizCatalogScopeWrong",
			              R.drawable.guide_view_quiz_scope_wrong),
	SingleChoice("PaperSingleChoice",R.drawable.guide_view_single_choice),
	SubjectiveTopic("SubjectiveTopic",
					R.drawable.guide_view_subjective_topic);
	
	private static final String GUIDE_INFO = "guide_info";
	
	private String mGuideClient;
	private int mPicSrc;
	GuideInfo(String name , int picSrc){
		mGuideClient = name;
		mPicSrc = picSrc;
	}
	public int getPicSrc(){
		return mPicSrc;
	}
	public boolean shouldShow(){
		SPrefHelper prefHelper =new SPrefHelper(EduPlatformApp.getApplication(), GUIDE_INFO);
		return !prefHelper.getBoolean(mGuideClient);
	}
	/**
	 * Stores isShow as the seen flag, so changShow(true) makes shouldShow return false afterwards.
	 */
	public void changShow(boolean isShow){
		SPrefHelper prefHelper = 
				new SPrefHelper(EduPlatformApp.getApplication(), GUIDE_INFO);
		prefHelper.put(mGuideClient, isShow);
	}
}
