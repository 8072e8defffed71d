/*
 * A dialog that shows a race's details and lets the user enter it, in one of five display states
 * picked from the race times and the server time. afterCreate reads a Race or a FinishRace from
 * saved state or arguments, derives the duration and an 80% cutoff, picks a state, draws the
 * matching layout and starts a one-second CountDownTimer. The timer either counts down to the
 * start or to the end of result statistics, or counts elapsed time upward and switches to the
 * cannot-enter layout once 80% has passed. When it finishes, it either enters the race or switches
 * to the supplementary-race layout. onStop dismisses the dialog, cancels the timer and tells the
 * listener.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.util.device.AndroidUtil;
import com.nd.hy.android.commons.util.device.ResourceUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.RaceVariable;
import com.up91.android.exercise.service.model.RaceMode;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.UserRaceStateType;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.util.DisplayUtil;
import com.up91.android.exercise.util.TimeUtil;
import com.up91.android.exercise.view.exercise.ExerciseManager;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;
import java.util.Date;

/**
 * 竞赛dialog fragment
 */
public class RaceFragmentDialog extends AssistDialogFragment implements View.OnClickListener {
    public TextView tvPassInto;
    /**
     * Current display state, one of the five constants below; it starts as SUPPLY_RACE and is
     * reassigned in afterCreate and by the timer.
     */
    private int raceStata = 3;
    private final int NO_START = 0;
    private final int STARTED_CAN_INTO = 1;
    private final int STARTED_CANNOT_INTO = 2;
    private final int SUPPLY_RACE = 3;
    private final int RESULT_STATISTISING = 4;
    public LinearLayout llCannotInto;
    /**
     * Milliseconds since the race began, as of the server time; each timer tick adds 1000.
     */
    private long startedTime;
    /**
     * Race length in milliseconds, end minus begin.
     */
    private long allTime;
    /**
     * Milliseconds left in the NO_START or RESULT_STATISTISING countdown.
     */
    private long countDownTime;
    /**
     * 80% of allTime in milliseconds; once startedTime reaches this, the race can no longer be
     * entered.
     */
    private int cannotPassIntoTimeShort;
    private ExerciseType exerciseType;
    private Date beginTime;
    private Date endTime;
    private long currentServerTime;
    private int subjectCount;
    private int raceId;

    public TextView tvTime;
    private int modle;
    public RelativeLayout rlJoinCount;
    public TextView tvTimeType;
    public TextView tvStartTime;
    public TextView tvEndTime;
    public RelativeLayout rlRaceProgress;
    public TextView tvRaceTime;
    public TextView tvRaceName;
    public RelativeLayout rlTimer;
    public TextView tvSubjectCount;
    public View vIndicate;
    public TextView tvJoinCount;
    public TextView tvRaceModle;
    public ImageView imRaceType;
    private Race race;
    public ProgressBar pbTimeProgress;
    public RelativeLayout rlRaceModle;
    private PopupWindow popupWindow;
    private MyCountDownTimer timer;
    private ImageView ivQuestionIcon;
    private OnDismissListener listener;
    private FinishRace finishRace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(AssistDialogFragment.STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.race_dialog;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        // The server time is read once, so the state choice and every derived time use the same
        // instant.
        currentServerTime = RaceVariable.getInstance().getServerTime();
        Serializable serializable = savedInstanceState.getSerializable("race");
        if (serializable instanceof Race) {
            race = (Race) serializable;
            // initRaceData must run before initRaceStata, which reads beginTime and the 80% cutoff
            // it sets.
            initRaceData();
            initRaceStata(race.getStatus());
            tvRaceName.setText(race.getTitle());
        } else if (serializable instanceof FinishRace) {
            UserRaceState userRaceState = null;
            Serializable serializableState = savedInstanceState.getSerializable("race_state");
            finishRace = (FinishRace) serializable;
            // The race_state entry is optional; without it a finished race is treated as a
            // supplementary race.
            if (serializableState != null && serializableState instanceof UserRaceState) {
                userRaceState = (UserRaceState) serializableState;
            }
            if (userRaceState != null && userRaceState.getStatus() == UserRaceStateType.STATISTICS_ING_UN_JOIN) { // 判断竞赛生成试卷时间是否超过10分钟
                raceStata = RESULT_STATISTISING;
                // This is the remaining milliseconds until ten minutes (600000 ms) after the end
                // time. A race that ended 4 minutes ago gives 360000.
                countDownTime = 600000L - (RaceVariable.getInstance().getServerTime() - TimeUtil.parseServerTime(finishRace.getEndTime()).getTime());
            } else {
                raceStata = SUPPLY_RACE;
            }
            // race is null on this branch, so initRaceData fills the fields from finishRace.
            initRaceData();
            tvRaceName.setText(finishRace.getTitle());
        }
        // initDialog draws by raceStata and modle, and initEvent checks modle, so both must follow
        // the state choice.
        initDialog();
        initEvent();
        // Countdown states run for the time remaining. Started states run for what is left of the
        // race, e.g. 10 minutes into a 60-minute race gives 50 minutes of ticks, while onTick
        // counts elapsed time upward. SUPPLY_RACE gets no timer.
        if (raceStata == NO_START || raceStata == RESULT_STATISTISING) {
            timer = new MyCountDownTimer(countDownTime, 1000);
        } else if (raceStata == STARTED_CAN_INTO || raceStata == STARTED_CANNOT_INTO) {
            timer = new MyCountDownTimer(allTime - startedTime, 1000);
            initIndicateLocal();
        }
        // The custom clock font is loaded only when a clock is shown.
        if (raceStata != SUPPLY_RACE) {
            Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "time.otf");
            tvTime.setTypeface(typeFace);
        }
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * The progress bar has no width until it is laid out, so this waits for a global layout. It
     * sets the indicator's left margin to 80% of the bar width, e.g. 500px gives 400px, then
     * removes itself so it runs once.
     */
    private void initIndicateLocal() {
        ViewTreeObserver vto = pbTimeProgress.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vIndicate.getLayoutParams();
                params.setMargins(pbTimeProgress.getWidth() * 80 / 100, 0, 0, 0);
                vIndicate.setLayoutParams(params);
                ViewTreeObserver obs = pbTimeProgress.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    /**
     * 初始化dialog的视图
     */
    private void initView() {
        imRaceType = (ImageView) findView(R.id.im_race_type);
        tvRaceName = (TextView) findView(R.id.tv_race_name);

        // 开始时间和结束时间对应的竞赛倒计时进度条
        rlRaceProgress = (RelativeLayout) findView(R.id.rl_progress_layout);
        tvStartTime = (TextView) findView(R.id.tv_start_time);
        tvEndTime = (TextView) findView(R.id.tv_end_time);
        pbTimeProgress = (ProgressBar) findView(R.id.pb_time_progress);
        vIndicate = findView(R.id.cannot_passinto_indicate);

        // 倒计时控件
        rlTimer = (RelativeLayout) findView(R.id.rl_timer);
        tvTime = (TextView) findView(R.id.tv_time);
        tvTimeType = (TextView) findView(R.id.tv_time_type);

        // 答题时间超过80%有提示
        llCannotInto = (LinearLayout) findView(R.id.ll_cannot_into_race);
        tvSubjectCount = (TextView) findView(R.id.tv_subject_count);
        tvRaceTime = (TextView) findView(R.id.tv_race_time);
        tvJoinCount = (TextView) findView(R.id.tv_join_count);
        rlRaceModle = (RelativeLayout) findView(R.id.rl_race_model);
        tvRaceModle = (TextView) findView(R.id.tv_race_modle);
        rlJoinCount = (RelativeLayout) findView(R.id.rl_join_count);
        tvPassInto = (TextView) findView(R.id.tv_pass_into);
        ivQuestionIcon = (ImageView) findView(R.id.iv_question_icon);

    }

    /**
     * A Race takes precedence over a FinishRace. With begin 10:00 and end 11:00, allTime is
     * 3600000 and the cutoff is 2880000, i.e. 48 minutes.
     */
    private void initRaceData() {
        if (race != null) {
            exerciseType = ExerciseType.RACE_NORMAL_RESPONSE;
            modle = race.getMode();
            raceId = race.getRaceId();
            beginTime = TimeUtil.parseServerTime(race.getBeginTime());
            endTime = TimeUtil.parseServerTime(race.getEndTime());
            subjectCount = race.getQuestionCount();
        } else if (finishRace != null) {
            exerciseType = ExerciseType.RACE_FINISH_RESPONSE;
            modle = finishRace.getMode();
            raceId = finishRace.getRaceId();
            beginTime = TimeUtil.parseServerTime(finishRace.getBeginTime());
            endTime = TimeUtil.parseServerTime(finishRace.getEndTime());
            subjectCount = finishRace.getQuestionCount();
        }

        allTime = endTime.getTime() - beginTime.getTime();
        cannotPassIntoTimeShort = (int) (80 * allTime / 100);
    }

    /**
     * Fills the shared details first, then the state-specific part. The total time is shown in
     * whole minutes by integer division, e.g. 5400000 ms gives 90.
     */
    private void initDialog() {
        // 竞赛答题时间
        tvRaceTime.setText(String.format(getActivity().getString(R.string.race_all_time), allTime / (1000 * 60)));
        // 竞赛题目总数
        tvSubjectCount.setText(String.format(getActivity().getString(R.string.race_total_subject_count), subjectCount));
        // Only speed races show the icons; initEvent also makes the mode row clickable only for
        // them.
        if (modle == RaceMode.SPEED) { // 闪电赛

            // 显示闪电赛图标
            imRaceType.setVisibility(View.VISIBLE);

            // 显示问号图标
            ivQuestionIcon.setVisibility(View.VISIBLE);
            tvRaceModle.setText(getResources().getString(R.string.flash_race));
        } else { // 标准赛
            tvRaceModle.setText(getResources().getString(R.string.standard_race));
        }

        if (raceStata == NO_START) { // 未开赛; 在试卷开始时间前;
            displayStartCountDownTime();
        } else if (raceStata == STARTED_CAN_INTO) { // 竞赛已开始,可以进入竞赛
            displayHasStartTime();
        } else if (raceStata == STARTED_CANNOT_INTO) { // 竞赛已开始,不能再进入竞赛
            initCannotPassInto();
        } else if (raceStata == RESULT_STATISTISING) { // 竞赛结束，但试卷没生成
            displayStartCountDownTime();
            tvPassInto.setText(R.string.pass_into_race);
            tvTimeType.setText(R.string.supply_count_down_time);
        } else { // 补赛
            initSupplyRace();
        }

    }

    /**
     * The progress bar works in seconds, as onTick later sets it. The clock shows elapsed time,
     * e.g. startedTime 754000 gives 00 : 12 : 34.
     */
    private void displayHasStartTime() {
        rlTimer.setVisibility(View.VISIBLE);
        rlTimer.setBackgroundResource(R.color.race_started_timer_bg);
        tvStartTime.setText(TimeUtil.getTimeShort(beginTime));
        tvEndTime.setText(TimeUtil.getTimeShort(endTime));
        pbTimeProgress.setMax((int) (allTime / 1000));
        pbTimeProgress.setProgress((int) (startedTime / 1000));
        rlRaceProgress.setVisibility(View.VISIBLE);
        tvPassInto.setBackgroundResource(R.drawable.common_btn_blue_bg_selector);
        tvTime.setTextColor(getActivity().getResources().getColor(R.color.competition_header_bg_color));
        tvTime.setText(String.format("%02d  :  %02d  :  %02d", startedTime / 1000 / 60 / 60, (startedTime / 1000 / 60) % 60,
                startedTime / 1000 % 60));
        tvTimeType.setTextColor(getActivity().getResources().getColor(R.color.black_38));
        tvTimeType.setText(R.string.has_started_time);
        tvPassInto.setText(R.string.pass_into_race);
    }

    private void displayStartCountDownTime() {
        rlTimer.setVisibility(View.VISIBLE);
        rlTimer.setBackgroundColor(getActivity().getResources().getColor(R.color.competition_header_bg_color));
        tvTime.setBackgroundResource(R.drawable.down_count_time_bg);
        tvTime.setTextColor(getActivity().getResources().getColor(R.color.white_64));
        tvTimeType.setTextColor(getActivity().getResources().getColor(R.color.white_64));
        tvTimeType.setText(R.string.count_down_time);
        // The button is disabled here; in NO_START the race is entered by the timer's onFinish
        // instead.
        tvPassInto.setText(R.string.race_no_started);
        tvPassInto.setBackgroundResource(R.drawable.common_button_gray);
        tvPassInto.setEnabled(false);
        tvPassInto.setBackgroundResource(R.drawable.common_button_gray);
    }

    /**
     * The join count exists only for a FinishRace. The timer, progress and cut-off views are
     * hidden because no clock runs in this state.
     */
    private void initSupplyRace() {
        if (finishRace != null) {
            rlJoinCount.setVisibility(View.VISIBLE);
            tvJoinCount.setText(String.format(getActivity().getString(R.string.join_count), finishRace.getJoinCount()));
        }

        tvPassInto.setText(R.string.pass_into_race);
        tvPassInto.setEnabled(true);
        tvPassInto.setBackgroundResource(R.drawable.common_btn_blue_bg_selector);
        rlTimer.setVisibility(View.GONE);
        rlRaceProgress.setVisibility(View.GONE);
        llCannotInto.setVisibility(View.GONE);
        rlTimer.setVisibility(View.GONE);

    }

    private void initEvent() {
        tvPassInto.setOnClickListener(this);
        if (modle == RaceMode.SPEED) {
            rlRaceModle.setOnClickListener(this);
        }
    }

    /**
     * Status 1 means not started, and the countdown runs to beginTime. Any other status counts as
     * started and is compared with the 80% cutoff: 50 minutes into a 60-minute race gives 3000000
     * ≥ 2880000, so STARTED_CANNOT_INTO.
     */
    private void initRaceStata(int stata) {
        if (stata == 1) { // 竞赛未开始
            raceStata = NO_START;
            countDownTime = beginTime.getTime() - currentServerTime;
        } else {
            startedTime = currentServerTime - beginTime.getTime();
            if (startedTime >= cannotPassIntoTimeShort) {
                raceStata = STARTED_CANNOT_INTO;
            } else {
                raceStata = STARTED_CAN_INTO;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, then the race screen matching exerciseType is started.
        if (v.getId() == R.id.tv_pass_into) {
            dismissAllowingStateLoss();
            if (exerciseType == ExerciseType.RACE_NORMAL_RESPONSE) {
                ExerciseManager.startNormalRace(getActivity(), race);
            } else if (exerciseType == ExerciseType.RACE_FINISH_RESPONSE) {
                ExerciseManager.startFinishRace(getActivity(), finishRace);
            }
        } else if (v.getId() == R.id.rl_race_model) {
            showPopupwindow(v);
        }
    }

    /**
     * Shows a help popup near the mode row. width is dip2px of -124, so subtracting it moves the
     * popup 124dp right of the row's left edge, and 32dp above its top.
     */
    private void showPopupwindow(View parent) {
        View contentView = View.inflate(getActivity(), R.layout.icon_question_popupwindow, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        int width = DisplayUtil.dip2px(getActivity(), -124);
        int height = DisplayUtil.dip2px(getActivity(), 32);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - width, location[1] - height);
    }

    /**
     * 初始化竞赛即将结束无法进入的页面 竞赛开启但时间已经超过80%
     */
    private void initCannotPassInto() {
        // This can run from onTick while the help popup is open, so the popup is closed before the
        // layout changes.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        rlTimer.setVisibility(View.VISIBLE);
        tvStartTime.setText(TimeUtil.getTimeShort(beginTime));
        tvEndTime.setText(TimeUtil.getTimeShort(endTime));
        pbTimeProgress.setMax((int) (allTime / 1000));
        pbTimeProgress.setProgress((int) (startedTime / 1000));
        rlRaceProgress.setVisibility(View.VISIBLE);
        tvTimeType.setText(R.string.has_started_time);
        llCannotInto.setVisibility(View.VISIBLE);
        tvPassInto.setText(R.string.race_out_off_time);
        tvPassInto.setEnabled(false);
        tvPassInto.setBackgroundResource(R.drawable.common_button_gray);

        rlTimer.setBackgroundColor(getActivity().getResources().getColor(R.color.race_started_timer_bg));
        tvTime.setTextColor(getActivity().getResources().getColor(R.color.competition_header_bg_color));

        llCannotInto.setVisibility(View.VISIBLE);
        // The 80% indicator is placed again once the layout switches.
        initIndicateLocal();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Widens the dialog to the screen width minus 32dp and keeps its current height. It
        // returns early when the dialog or its window is absent.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        int[] dimens = AndroidUtil.getScreenDimention(getActivity());

        getDialog().getWindow().setLayout(dimens[0] - ResourceUtils.dpToPx(getActivity(), 32), getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onStop() {
        // Leaving the screen ends the dialog. The timer is cancelled so no tick touches views
        // after the stop, and the listener hears of the dismissal.
        super.onStop();
        dismissAllowingStateLoss();
        if (timer != null) {
            timer.cancel();
        }
        if (listener != null) {
            listener.onDissmiss();
        }
    }

    public void setListener(OnDismissListener listener) {
        this.listener = listener;
    }

    /**
     * 竞赛时间倒计时
     */
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * Whole seconds shown on the clock: the time remaining in countdown states, the time
         * elapsed in started states.
         */
        private long countTime;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            initTime(millisUntilFinished);
            tvTime.setText(String.format("%02d  :  %02d  :  %02d", countTime / 60 / 60, (countTime / 60) % 60, countTime % 60));
            if (raceStata == STARTED_CAN_INTO) {
                if (startedTime >= cannotPassIntoTimeShort) {
                    raceStata = STARTED_CANNOT_INTO;
                    initCannotPassInto();
                }
            }

        }

        @Override
        public void onFinish() {
            timer.cancel();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (raceStata == STARTED_CANNOT_INTO) {
                pbTimeProgress.setProgress((int) (allTime / 1000));
                countTime += 1;
                tvTime.setText(String.format("%02d  :  %02d  :  %02d", countTime / 60 / 60, (countTime / 60) % 60, countTime
                        % 60));

            } else if (raceStata == NO_START) { // 竞赛未开始，进入竞赛
                tvTime.setText("00  :  00  :  00");
                dismissAllowingStateLoss();
                ExerciseManager.startNormalRace(getActivity(), race);
            } else if (raceStata == RESULT_STATISTISING) {
                raceStata = SUPPLY_RACE;
                initSupplyRace();
            }
        }

        /**
         * Countdown states take the remaining time from the timer. Started states ignore it and
         * add 1000 ms to startedTime on each tick, so elapsed time grows from its start value.
         */
        private void initTime(long millisUntilFinished) {
            if (raceStata == NO_START || raceStata == RESULT_STATISTISING) {
                countTime = millisUntilFinished / 1000;
            } else if (raceStata == STARTED_CAN_INTO || raceStata == STARTED_CANNOT_INTO) {
                startedTime += 1000;
                countTime = startedTime / 1000;
                pbTimeProgress.setProgress((int) (startedTime / 1000));
            }
        }
    }

    /**
     * Called from onStop, once for each stop.
     */
    public interface OnDismissListener {
        public void onDissmiss();
    }

    /**
     * Searches the fragment's root view, so it works only after the view exists, as in
     * afterCreate.
     */
    protected View findView(int resourceId) {
        return getView().findViewById(resourceId);
    }

}
