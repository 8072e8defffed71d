/*
 * Shows a per-second countdown with a progress bar, a remaining-seconds label and a lightning icon
 * whose image level marks normal, warning or timed-out. start schedules a java.util.Timer task
 * that counts elapsed seconds in curTime on the timer thread and posts each display update to the
 * UI thread. When elapsed time reaches totalTime, it stops the timer, shows the timeout text and
 * calls the listener. setTotalTime belongs before start, since each tick divides by totalTime.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up91.android.exercise.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CountDownTimer extends RelativeLayout {
	/** log tag */
	public static final String TAG = CountDownTask.class.getSimpleName();
	/** 计时器*/
	Timer timer;
	/** 进度条*/
	RoundRectProgressBar mProgressBar;
	/** 剩余时间*/
	TextView mTvProgress;
	/** 超时提示*/
	TextView mTvTimeOut;
	/** 闪电*/
	ImageView mIvLightning;

	/** 总秒数*/
	int totalTime;
	/** 已用时间*/
	int curTime;
	/** 计时器状态*/
	TimerState mStatus;

	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public CountDownTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.widget_count_down_timer, this);
		mProgressBar = (RoundRectProgressBar) findViewById(R.id.rrpb_progressbar);
		mTvProgress = (TextView) findViewById(R.id.tv_progress);
		mTvTimeOut = (TextView) findViewById(R.id.tv_timeout);
		mIvLightning = (ImageView) findViewById(R.id.iv_lightning);
	}
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 * @param flag
	 */
	public CountDownTimer(Context context, AttributeSet attrs, int flag) {
		super(context, attrs, flag);
	}
	/**
	 * 设置总秒数
	 * @param totalTime
	 */
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
		mTvProgress.setText(String.valueOf(totalTime));
		mTvProgress.setVisibility(VISIBLE);
	}
	
	/**
	 * 得到已用时间
	 * @return
	 */
	public int getCurTime() {
		return curTime;
	}

	/**
	 * 返回计时器状态
	 * @return
	 */
	public boolean isRunning() {
		return mStatus == TimerState.RUNNING;
	}
	
	/**
	 * 设置警示时间
	 * @param warnTime
	 */
	public void setWarnTime(int warnTime) {
		mProgressBar.setWarnProgress(warnTime);
	}
	
	/**
	 * 开始计时
	 * 
	 * @param startTime
	 */
	public void start(int startTime) {
		// The first tick runs at once and adds one, so with total 60 and startTime 0 the label
		// shows 59 immediately.
		mStatus = TimerState.RUNNING;
		mProgressBar.setVisibility(VISIBLE);
		mTvProgress.setVisibility(VISIBLE);
		mTvTimeOut.setVisibility(INVISIBLE);
		mIvLightning.setImageLevel(0);
		curTime = startTime;

		CountDownTask task = new CountDownTask();

		// A cancelled Timer cannot take new tasks, so the previous one is cancelled to end its
		// thread and a fresh one is made.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(task, 0, TimeUnit.SECONDS.toMillis(1));
	}

	public void stop() {
		mStatus = TimerState.STOP;
		if (timer != null) {
			timer.cancel();
		}
	}

	/** 超时回调函数*/
	OnTimeOutListener mTimeOutListener;
	/**
	 * 监听超时事件(设置超时回调)
	 * @param mTimeOutLisenter
	 */
	public void setTimeOutListener(OnTimeOutListener mTimeOutLisenter) {
		this.mTimeOutListener = mTimeOutLisenter;
	}

	/**
	 * 显示超时状态
	 */
	public void showTimeOut() {
		mIvLightning.setImageLevel(2);
		mTvTimeOut.setVisibility(VISIBLE);
		mProgressBar.setVisibility(INVISIBLE);
		mTvProgress.setVisibility(INVISIBLE);
	}

	/** 计时器状态*/
	public static enum TimerState {
		/** 运行中*/
		RUNNING,
		/** 停止*/
		STOP,
	}

	/** 计时器*/
	private class CountDownTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread, so view changes are posted to the UI thread.
			curTime++;
			post(new Runnable() {
				@Override
				public void run() {
					// More than 5 seconds left keeps level 0, 1 to 5 switches to level 1 and turns
					// on the bar warning, and 0 or less shows level 2. With total 60, curTime 55
					// leaves 5 and starts the warning.
					if (totalTime - curTime > 5) {
						mIvLightning.setImageLevel(0);
					} else if (totalTime - curTime > 0) {
						mIvLightning.setImageLevel(1);
						mProgressBar.setWarning(true);
					} else {
						mIvLightning.setImageLevel(2);
					}
					
					mTvProgress.setText(String.valueOf(totalTime - curTime));
					mTvProgress.setTextColor(mProgressBar.getProgressColor());
					// Float arithmetic keeps the fraction before truncation: curTime 15 of 60
					// gives 25.
					mProgressBar.setProgress((int) (curTime * 100F / totalTime));
				}
			});
			// The timeout Runnable is posted after this tick's update, so it runs after it, and
			// the listener is called on the UI thread.
			if (curTime >= totalTime) {
				stop();
				post(new Runnable() {
					@Override
					public void run() {
						mProgressBar.setVisibility(INVISIBLE);
						mTvProgress.setVisibility(INVISIBLE);
						mTvTimeOut.setVisibility(VISIBLE);
						if (mTimeOutListener != null) {
							mTimeOutListener.onTimeOut();
						}
					}
				});
			}
		}
	}

	/**
	 * 时间倒计时监听
	 */
	public interface OnTimeOutListener {
		/**  超时回调*/
		void onTimeOut();
	}
}
