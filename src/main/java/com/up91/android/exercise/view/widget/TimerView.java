/*
 * Shows a countdown or an elapsed-time clock as the text of a TextView. Time is measured against
 * RaceVariable server time from beginTime, and a Handler reposts the ticker Runnable once a
 * second. startTimer(ms) sets the base and runs the first tick. Each tick renders the text, fires
 * listener callbacks and reposts itself until a countdown reaches zero. pauseTimer drops the
 * pending tick, and the PAUSE status stops the loop.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.up91.android.exercise.RaceVariable;

public class TimerView extends TextView {

	public enum TimerState {
		RUNNING, // 定时器正常运行
		PAUSE, // 定时器暂停
		TIMEOUT, // 定时器超时
		COUNT_DOWN_TIME_MODE, // 倒计时模式
		TIME_MODE; // 计时模式
	}

	private long beginTime;
	private long countDownTime;
	private int surplusTime;
	private TimeoutListener timeoutListener;
	// 倒计时时间模式
	private TimerState timeMode = TimerState.COUNT_DOWN_TIME_MODE;
	private TimerState status = TimerState.TIMEOUT;
	private Handler stepTimeHandler;
	private long remainSecond;
	private int contentId;

	public TimerView(Context context) {
		super(context);
	}

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTimeoutListener(TimeoutListener listener) {
		this.timeoutListener = listener;
	}

	public void setSurplusTime(int surplusTime) {
		this.surplusTime = surplusTime;
	}

	public TimerState getStatus() {
		return status;
	}

	public boolean isRunning() {
		return status == TimerState.RUNNING;
	}

	public long getRemainSecond() {
		return remainSecond;
	}

	public void setRemainSecond(long remainSecond) {
		this.remainSecond = remainSecond;
	}

	public void startTimer(long ms) {
		this.beginTime = RaceVariable.getInstance().getServerTime();
		this.countDownTime = ms;
		if (ms < 0) {
			ms = 0;
		}
		// Rounds partial seconds up, so 1500 ms gives 1 + 1 = 2 seconds; negative input has
		// already been clamped to 0.
		remainSecond = ms / 1000;
		if (ms % 1000 > 0) {
			remainSecond++;
		}
		// A zero-length countdown fires onTimeOut at once and never starts the ticker, so status
		// is not changed.
		if (remainSecond == 0 && this.timeMode != TimerState.TIME_MODE) {
			if (this.timeoutListener != null) {
				this.timeoutListener.onTimeOut(this);
			}
		} else {
			// Removes the pending tick of any earlier handler so that two tick loops cannot run
			// together.
			if (stepTimeHandler != null) {
				stepTimeHandler.removeCallbacks(ticker);
			}
			stepTimeHandler = new Handler();
			status = TimerState.RUNNING;
			ticker.run();
		}
	}

	/**
	 * Resumes without resetting beginTime, so a countdown recomputed from server time also counts
	 * the paused interval. It does nothing until some text has been shown.
	 */
	public void startTimer() {
		if (getText() == null || getText().length() == 0) {
			return;
		}
		stepTimeHandler = new Handler();
		status = TimerState.RUNNING;
		ticker.run();
	}

	public void pauseTimer() {
		if (stepTimeHandler != null) {
			stepTimeHandler.removeCallbacks(ticker);
		}
		status = TimerState.PAUSE;
	}

	Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (status != TimerState.PAUSE) {
				if (remainSecond < 0) {
					remainSecond = 0;
				}
				if (timeMode == TimerState.TIME_MODE) {
					// Elapsed seconds are the starting ms plus the server ms since start,
					// truncated; for example 2000 + 3500 gives 5.
					remainSecond = (countDownTime + (RaceVariable.getInstance()
							.getServerTime() - beginTime)) / 1000;
				}
				String timeString = null;
				// contentId is a string resource format that receives remainSecond.
				if (contentId != 0) {
					timeString = getResources().getString(contentId,
							remainSecond);
				} else {
					timeString = showTimeCount(remainSecond);
				}
				setText(timeString);
				// A surplusTime of 0 disables the callback.
				if (surplusTime != 0 && remainSecond == surplusTime
						&& timeoutListener != null) {
					timeoutListener.onSurplusTime(TimerView.this);
				}
				if (remainSecond <= 0 && timeMode != TimerState.TIME_MODE) {
					if (timeoutListener != null) {
						timeoutListener.onTimeOut(TimerView.this);
					}
					status = TimerState.TIMEOUT;
				} else {
					if (timeMode != TimerState.TIME_MODE) {
						// The next value is computed here but only shown on the following tick.
						remainSecond = (countDownTime - (RaceVariable
								.getInstance().getServerTime() - beginTime)) / 1000;
					}
					stepTimeHandler.postDelayed(ticker, 1000L);
				}
			}
		}
	};

	public void setTimeMode(TimerState timeMode) {
		this.timeMode = timeMode;
	}

	public int getCountDownTime() {
		return (int) remainSecond;
	}

	private String showTimeCount(long time) {
		String timeCount = "";
		// For example, 3725 gives "01:02:05"; under an hour only "MM:SS" is shown.
		int second = (int) time;
		if (second == 0) {
			timeCount = "00:00";
		} else {
			int hours = second / 60 / 60;
			if (hours > 0) {
				timeCount = String.format("%02d:%02d:%02d", hours,
						second / 60 % 60, second % 60);
			} else {
				timeCount = String.format("%02d:%02d", second / 60 % 60,
						second % 60);
			}
		}
		return timeCount;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public interface TimeoutListener {
		public void onTimeOut(View v);

		public void onSurplusTime(View v);
	}
}
