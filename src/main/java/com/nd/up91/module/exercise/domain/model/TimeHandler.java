/*
 * Times answering per question with one shared instance. start records the entry time and shifts
 * the Chronometer base, stop and computeCostTime add the elapsed interval to a per-question total,
 * and the static getAnswerCostTime reads that total. A current question id of 0 means no interval
 * is running, so id 0 cannot be timed. mBase and mLatestOut carry the chronometer base across
 * pauses so that paused time is not shown. After saved state is restored, recoverSingleInstance
 * must be called so the static reader sees it.
 */
package com.nd.up91.module.exercise.domain.model;

import android.os.SystemClock;
import android.widget.Chronometer;

import com.nd.up91.module.exercise.R;
import com.nd.up91.ui.helper.ThemeManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 计时器处理类
 * 
 */
public class TimeHandler implements Serializable {

	/**
	 * Created eagerly; newSingleInstance resets this object rather than making a new one.
	 */
	private static final TimeHandler INSTANCE = new TimeHandler();
	private long mBase;
	private boolean isUserPause;
	private Map<Integer, Long> mAnswerCostTimes;
	private long mLatestIn;
	private long mLatestOut;
	private int mCurrentQuestionId;

	private TimeHandler() {
		this.mAnswerCostTimes = new HashMap<Integer, Long>();
	}

	public static TimeHandler newSingleInstance() {
		INSTANCE.clearAll();
		return INSTANCE;
	}

	/**
	 * 把恢复出来的计时状态放回单一实例，getAnswerCostTime 读的是单一实例
	 */
	public static TimeHandler recoverSingleInstance(TimeHandler saved) {
		if (saved != null && saved != INSTANCE) {
			INSTANCE.mBase = saved.mBase;
			INSTANCE.isUserPause = saved.isUserPause;
			// The saved map reference is taken over as it is.
			INSTANCE.mAnswerCostTimes = saved.mAnswerCostTimes;
			INSTANCE.mLatestIn = saved.mLatestIn;
			INSTANCE.mLatestOut = saved.mLatestOut;
			INSTANCE.mCurrentQuestionId = saved.mCurrentQuestionId;
			return INSTANCE;
		}
		// Returns saved unchanged when it is null or is already the shared instance.
		return saved;
	}

	/**
	 * 获取某道题的用时
	 * 
	 * @param questionId
	 * @return 毫秒
	 */
	public static long getAnswerCostTime(int questionId) {
		// Closes any running interval first, so afterward isStop() is true until start is called
		// again.
		INSTANCE.computeCostTime();
		return INSTANCE.mAnswerCostTimes.containsKey(questionId) ? INSTANCE.mAnswerCostTimes.get(questionId) : 0;
	}

	private void clearAll() {
		this.mBase = 0;
		this.mLatestIn = 0;
		this.mLatestOut = 0;
		this.mCurrentQuestionId = 0;
		this.isUserPause = false;
		this.mAnswerCostTimes.clear();
	}

	/**
	 * 计时器停止时，恢复成开始
	 */
	public void recoverState(Chronometer chronometer) {
		if (chronometer != null && isUserPause()) {
			mLatestIn = SystemClock.elapsedRealtime();
			computeBase(chronometer, mLatestIn);
			// Marks the pause as accounted for, so a later computeBase does not add the same gap
			// again.
			mLatestOut = mLatestIn;
		}
	}

	public boolean isUserPause() {
		return isUserPause;
	}
	
	public boolean isStop(){
		return mCurrentQuestionId == 0;
	}

	public void toggleFromUser(Chronometer chronometer, int quizId) {
		if (mCurrentQuestionId != 0) {
			stop(chronometer);
		} else {
			start(chronometer, quizId);
		}
		// The pause flag reflects the new state: true right after a stop, false after a start.
		isUserPause = mCurrentQuestionId == 0;
	}

	public void start(Chronometer chronometer, int quizId) {
		// Starting while another question is running closes that question's interval first.
		if (mCurrentQuestionId != 0) {
			stop(chronometer);
		}
		mCurrentQuestionId = quizId;
		mLatestIn = SystemClock.elapsedRealtime();
		computeBase(chronometer, mLatestIn);
		setChronometerStyle(chronometer, false);
		chronometer.start();
	}

	private void setChronometerStyle(Chronometer chronometer, boolean isStop) {
		// A stopped timer shows the play icon and a running one shows the pause icon, both taken
		// from the current theme.
		int rsdID = ThemeManager.getValueFromTheme(isStop ? R.attr.drw_ic_quiz_play_selector
				: R.attr.drw_ic_quiz_pause_selector).resourceId;
		chronometer.setCompoundDrawablesWithIntrinsicBounds(rsdID, 0, 0, 0);
	}

	private void computeBase(Chronometer chronometer, long curTime) {
		// 还得更新真实的base
		if (mBase != 0) {
			chronometer.setBase(mBase);
		}
		// Example: with base 5000, paused at mLatestOut 10000 and resumed at 13000, the base
		// becomes 8000, so the shown elapsed time stays at 5000 ms. On the first start mBase is 0,
		// so the base becomes curTime and the display starts from zero.
		long tempBase = chronometer.getBase();
		if (mLatestOut != 0) {
			tempBase = tempBase + (curTime - mLatestOut);
		} else {
			tempBase = curTime - mBase;
		}
		chronometer.setBase(tempBase);
		mBase = tempBase;
	}

	public void stop(Chronometer chronometer) {
		computeCostTime();
		if (chronometer != null) {
			setChronometerStyle(chronometer, true);
			chronometer.stop();
		}
	}

	private void computeCostTime() {
		if (mCurrentQuestionId != 0) {
			mLatestOut = SystemClock.elapsedRealtime();
			long costTime = mLatestOut - mLatestIn;
			if (mAnswerCostTimes.containsKey(mCurrentQuestionId)) {
				long questionCostTime = mAnswerCostTimes.get(mCurrentQuestionId);
				questionCostTime += costTime;
				mAnswerCostTimes.put(mCurrentQuestionId, questionCostTime);
			} else {
				mAnswerCostTimes.put(mCurrentQuestionId, costTime);
			}
			mCurrentQuestionId = 0;
		}
	}
}
