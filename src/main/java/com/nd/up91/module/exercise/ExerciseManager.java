/*
 * Starts the exercise module's screens. Serial and paper exercises open QuizActivity with the
 * exercise in the extras, and a paper's result opens PaperStatisticsActivity. For a paper already
 * in progress, it loads the saved PaperRecord to restore the mode, the timer state and the
 * position. The receiver registered in the constructor also starts QuizActivity for an exercise
 * sent in an ACTION_START_EXERCISE local broadcast, until onExit unregisters it. Callers obtain
 * the instance through from before any start method so that context is set.
 */
package com.nd.up91.module.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.biz.BaseExercise;
import com.nd.up91.module.exercise.biz.PaperExercise;
import com.nd.up91.module.exercise.biz.SerialExercise;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.domain.model.Paper;
import com.nd.up91.module.exercise.domain.model.PaperMode;
import com.nd.up91.module.exercise.domain.model.PaperRecord;
import com.nd.up91.module.exercise.domain.model.PaperStatus;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.module.exercise.view.QuizActivity;
import com.nd.up91.module.exercise.view.listener.ReceiverAction;
import com.nd.up91.module.exercise.view.paper.PaperStatisticsActivity;

import java.io.Serializable;

/**
 * A process-wide single instance. It keeps the Context passed on the latest use and one local
 * broadcast receiver.
 */
public final class ExerciseManager {

	private static ExerciseManager gExerciseManager;
	
	/**
	 * The latest caller's context starts the screens, so a finished first caller is not used.
	 */
	public static ExerciseManager from(Context context) {
		// Only the first call builds the instance, so the receiver is registered with the first
		// context's LocalBroadcastManager, and later calls only replace context.
		if (gExerciseManager == null) {
			gExerciseManager = new ExerciseManager(context);
		}
		gExerciseManager.context = context;
		return gExerciseManager;
	}
	
	/**
	 * Unregisters the receiver but keeps the instance, so a later from call reuses it without
	 * registering the receiver again.
	 */
	public static void onExit() {
		if (gExerciseManager != null) {
			gExerciseManager.exit();
		}
	}
	
	
	private Context context;
	
	private ExerciseManager(Context context) {
		this.context = context;
		//注册广播
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		// The receiver is registered once here, for ACTION_START_EXERCISE only.
		mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(ReceiverAction.ACTION_START_EXERCISE));
	}
	
	private void exit() {
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
	}
	
	public void startExercise(final ExerciseRequire moduleRequire, Serial serial) {
		final BaseExercise simExercise = new SerialExercise(serial);
		simExercise.setModuleRequire(moduleRequire);
		start(context, simExercise);
	}
	
	public void startExercise(ExerciseRequire moduleRequire, Paper paper) {
		// record stays null unless the paper is in STATUS_DOING, so papers in any other status
		// open without timer or position extras.
		PaperRecord record = null;
		//已答 适用于 打开已退出的试卷
		if(paper.getPaperStatus() == PaperStatus.STATUS_DOING){
			//从 db 中读取试卷记录		用于获取上次的时间, 以及做的位置
			record = PaperRecord.loadFromDb(paper.getId());
			//如果没有试卷记录	默认为 考试模式
			if(record != null){
				// A resumed paper takes the mode saved in its record, so it reopens in the mode it
				// was left in.
				paper.setPaperMode(PaperMode.valueOf(record.getMode()));
			}else{
				paper.setPaperMode(PaperMode.EXAM);
			}
		}
		final PaperExercise paperExercise = new PaperExercise(paper);
		paperExercise.setModuleRequire(moduleRequire);
		// Passing the record lets QuizActivity resume from the saved timer and position.
		start(context, paperExercise, record);	
	}

	public void waitPaperReady(int paperId,
			SuccessListener<Paper> successListener,
			FailListener failListener) {
		
	}
	
	public void enterPaperResult(ExerciseRequire moduleRequire, int paperId) {
		//进入试卷结果界面
		final Intent intent = new Intent(context, PaperStatisticsActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putInt("paperId", paperId);
		bundle.putSerializable("moduleRequire", moduleRequire);
		intent.putExtras(bundle);
		context.startActivity(intent);
		
	}
	
	private static void start(Context context, IExerciseExecutor executor) {
		start(context, executor, null);
	}
	
	/**
	 * Both public start paths and the broadcast receiver end here, so every exercise screen gets
	 * its extras from this method.
	 */
	private static void start(Context context, IExerciseExecutor executor, PaperRecord record) {
		final Intent intent = new Intent(context, QuizActivity.class);
		final Bundle bundle = new Bundle();
		// The cast throws ClassCastException at run time if the executor does not implement
		// Serializable.
		bundle.putSerializable("exercise", (Serializable) executor);
		// Only a resumed paper carries timeHandler and index, and otherwise QuizActivity gets just
		// the exercise.
		if (record != null) {
			bundle.putSerializable("timeHandler", record.getTimeHandler());
			bundle.putInt("index", record.getPosition());
		}
		intent.putExtras(bundle);
		context.startActivity(intent);		
	}
	
	
	// 注册一个广播处理者，用于开启模块内部的 Activity
	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			final String action = intent.getAction();
			if (ReceiverAction.ACTION_START_EXERCISE.equals(action)) {
				//开启某个 IExerciseExecutor
				final IExerciseExecutor executor = (IExerciseExecutor)intent.getSerializableExtra("exercise");
				// The receiver's own c is ignored, and the stored context of the latest caller
				// starts the activity.
				start(context, executor);
			}
		}
	};
}
