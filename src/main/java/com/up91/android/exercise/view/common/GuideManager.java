/*
 * Decides whether to show first-use guide overlay dialogs, and shows them. The "first time" flags
 * for the multi-choice, group and group-point guides share one GuideUser record read through
 * DatabaseManager. Each isFirst* check reads that record, clears its own flag, saves the record
 * and reports true, so each guide is reported at most once while the record lasts. The
 * error-question guide keeps its flag in its own private SharedPreferences file instead. Every
 * dialog is shown on the activity's support fragment manager with no tag.
 */
package com.up91.android.exercise.view.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.up91.android.exercise.service.db.DatabaseManager;
import com.up91.android.exercise.service.model.GuideType;
import com.up91.android.exercise.service.model.GuideUser;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.view.fragment.ErrorQuestionGuideDialogFragment;
import com.up91.android.exercise.view.fragment.GuideDialogFragment;

/**
 * 引导管理类
 */
public class GuideManager {

	/**
	 * Serves as both the SharedPreferences file name and the boolean key inside that file.
	 */
	private static final String ERROR_QUESTION_GUIDE = "error_question_guide";

	/**
	 * 引导遮罩层的显示控制
	 * 
	 * @param activity
	 * @param questionType
	 * */
	public static void isShowGuideDialog(FragmentActivity activity, int questionType) {

		if (QuestionType.isMultiChoice(questionType)) {
			if (isFirstMultiChoice(activity)) {
				// Calling isFirstGroup here and ignoring its result clears the group flag as well.
				// So once the multi-choice guide has shown, the group guide never shows; the group
				// branch below does the same in reverse.
				isFirstGroup(activity);
				showGuideDialog(activity, GuideType.MULTI_CHOICE);
			}
		}else if(questionType == QuestionType.GROUP){
			if (isFirstGroup(activity)) {
				isFirstMultiChoice(activity);
				showGuideDialog(activity, GuideType.GROUP);
			}
		}
	}
	
	/**
	 * 小问圈点评引导
	 * @param activity
	 * @param questionType
	 * @return
	 */
	public static boolean isShowGroupPointGuideDialog(FragmentActivity activity, int questionType) {
		// The result is true only when the group-point dialog was actually shown, so a caller can
		// react to that.
		boolean irFirst = false;
		if(questionType == QuestionType.GROUP){
			if (isFirstGroupPoint(activity)) {
				showGuideDialog(activity, GuideType.GROUP_POINT);
				irFirst = true;
			}
		}
		return irFirst;
	}

	public static void showGuideDialog(FragmentActivity activity, GuideType guideType) {
		DialogFragment fragment = GuideDialogFragment.newInstance(guideType);
		fragment.show(activity.getSupportFragmentManager(), null);
	}

	private static boolean isFirstMultiChoice(Context context) {
		boolean isShow = false;
		GuideUser guideUser = DatabaseManager.getGuideUser();
		if (guideUser == null) {
			// When no record exists yet, a new one is saved with one of its three flags already
			// false and this guide is reported as due. Each isFirst* method passes a different
			// argument pattern here.
			guideUser = new GuideUser(false, true, true);
			guideUser.save();

			isShow = true;
		} else if (guideUser.isFirstMultiChoice()) {
			guideUser.setFirstMultiChoice(false);
			guideUser.save();

			isShow = true;
		}
		return isShow;
	}

	private static boolean isFirstGroup(Context context) {
		boolean isShow = false;
		GuideUser guideUser = DatabaseManager.getGuideUser();
		if (guideUser == null) {
			guideUser = new GuideUser(true, false, true);
			guideUser.save();

			isShow = true;
		} else if (guideUser.isFirstGroup()) {
			guideUser.setFirstGroup(false);
			guideUser.save();

			isShow = true;
		}
		return isShow;
	}
	
	private static boolean isFirstGroupPoint(Context context) {
		boolean isShow = false;
		GuideUser guideUser = DatabaseManager.getGuideUser();
		if (guideUser == null) {
			guideUser = new GuideUser(true, true, false);
			guideUser.save();

			isShow = true;
		} else if (guideUser.isFirstGroupPoint()) {
			guideUser.setFirstGroupPoint(false);
			guideUser.save();

			isShow = true;
		}
		return isShow;
	}

	/**
	 * 错题首次做显示多选类型引导遮罩层
	 * */
	public static void errorQuestionShowGuideDialog(FragmentActivity activity) {

		// 若是拿到SharedPreferences时,使用清除了缓存,
		// 也视为第一次进入开始答题, 显示引导
		SharedPreferences pref = activity.getSharedPreferences(ERROR_QUESTION_GUIDE, Context.MODE_PRIVATE);
		// The default is false, so a missing file or key counts as the first time. commit writes
		// synchronously before the dialog appears, so an immediate second call finds true and
		// shows nothing.
		if (!pref.getBoolean(ERROR_QUESTION_GUIDE, false)) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(ERROR_QUESTION_GUIDE, true);
			editor.commit();

			ErrorQuestionGuideDialogFragment fragment = ErrorQuestionGuideDialogFragment.newInstance(GuideType.MULTI_CHOICE);
			fragment.show(activity.getSupportFragmentManager(), null);
		}

	}

	/**
	 * 首次做显示引导遮罩层(全局)
	 * */
	public static void globalShowGuideDialog(FragmentActivity activity, int questionType) {

		if (QuestionType.isMultiChoice(questionType) ||
				QuestionType.isSingleChoice(questionType) || 
				questionType == QuestionType.GROUP) {
			// Single-choice and group questions also get the multi-choice guide here. The same
			// pair of calls clears both the multi-choice and the group flags.
			if (isFirstMultiChoice(activity)) {
				isFirstGroup(activity);
				showGuideDialog(activity, GuideType.MULTI_CHOICE);
			}
		}
	}
}
