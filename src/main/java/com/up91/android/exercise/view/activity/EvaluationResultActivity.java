/*
 * Shows a race's evaluation result, possibly after a countdown. afterCreate takes the race or
 * finished race from the saved state or the intent extras, sets the title and race id, then either
 * requests the user's race state or shows the network-failure panel. When the reply's formal
 * statistics timeout plus five seconds is still ahead of the cached server time, a countdown panel
 * and an advertisement banner appear, and the timer's finish reveals the result tabs; otherwise
 * the results appear at once. Failure panels are retried by tapping the load-failure panel or by
 * returning to the screen with the network back.
 */
package com.up91.android.exercise.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.RaceVariable;
import com.up91.android.exercise.action.GetAdvertisementListAction;
import com.up91.android.exercise.action.GetUserRaceStateAction;
import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.customview.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.service.model.Advertisement;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.view.adapter.EvaluationRusultAdapter;

public class EvaluationResultActivity extends BaseActivity
    implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener,
    View.OnClickListener, AdView.ILoadAdListener {
  public RadioGroup mRgHeaderTab;
  public ViewPager mViewPager;
  public EvaluationRusultAdapter adapter;
  /**
   * Page indexes in the pager; onCheckedChanged and onPageSelected use them to keep the tab group
   * and the current page in step.
   */
  public final static int ABILITY_ANALYSYS_FRAGMENT = 0;
  public final static int RANK_FRAGMENT = 1;
  public RelativeLayout rlNotFinish;
  public LinearLayout llRaceFinish;
  public ProgressBarCircularIndeterminate pbLoading;
  private RelativeLayout rlNetWorkFail;
  private RelativeLayout rlLoadFail;
  AdView vpBanner;
  private Race race;
  private FinishRace finishRace;
  private int raceId;
  private UserRaceState userRaceState;
  public TextView tvTime;
  /**
   * Milliseconds left until the results may be shown; computed in loadRaceStatus and handed to the
   * countdown timer.
   */
  private long surplusTime;
  /**
   * Read once in afterCreate from RaceVariable, so every later loadRaceStatus call, retries
   * included, compares against this same value.
   */
  private long serverTime;
  private MyCountDownTimer timer;
  /**
   * Banner height-to-width ratio, passed to resetSize as 3/16.
   */
  private int widthScale = 3;
  private int heightScale = 16;
  /**
   * Fixed request parameters sent unchanged by getAdvertisement; pageIndex and specialId keep
   * their default of 0.
   */
  private int type = 6;
  private int pageIndex;
  private int pageSize = 10;
  private boolean enabled = true;
  private int specialId;
  private int position = 5;
  private View vAdLine;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_evaluation_result;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    // The base class assigns the back button and title views here, and initTitle needs them before
    // it calls setTitle.
    super.afterCreate(savedInstanceState);
    initView();

    Bundle bd;

    // After recreation the saved state, filled by onSaveInstanceState under the same keys,
    // replaces the intent extras entirely.
    if (null != savedInstanceState) {
      bd = savedInstanceState;
    } else {
      Intent intent = getIntent();
      bd = intent.getExtras();
    }

    serverTime = RaceVariable.getInstance().getServerTime();

    initLeftBtn();
    initTitle(bd);
    initRaceId(bd);
    // Without a race id no request is made, so the screen keeps only its header.
    if (raceId == 0) return;
    if (CommonUtils.isNetworkConnected(this)) {
      loadRaceStatus();
    } else {
      initNetworkFail();
    }
  }

  private void initTitle(Bundle bd) {
    if (bd == null) return;
    String raceTitle = null;
    // A "race" entry wins over "finish_race" for the title; with neither entry, the generic
    // evaluation result string is used.
    if (bd.containsKey("race")) {
      Race race = (Race) bd.getSerializable("race");
      raceTitle = race.getTitle();
    } else if (bd.containsKey("finish_race")) {
      FinishRace finishRace = (FinishRace) bd.getSerializable("finish_race");
      raceTitle = finishRace.getTitle();
    }
    if (raceTitle != null) {
      setTitle(raceTitle);
    } else {
      setTitle(getResources().getString(R.string.evaluation_result));
    }
  }

  private void initRaceId(Bundle bd) {
    race = (Race) bd.getSerializable("race");
    finishRace = (FinishRace) bd.getSerializable("finish_race");
    if (race != null) {
      raceId = race.getRaceId();
    }
    // When both objects are present, the finished race's id overwrites the race's id.
    if (finishRace != null) {
      raceId = finishRace.getRaceId();
    }
  }

  private void initNetworkFail() {
    if (pbLoading.getVisibility() == View.VISIBLE) {
      pbLoading.cancelDisplay();
    }
    if (rlLoadFail.getVisibility() == View.VISIBLE) {
      rlLoadFail.setVisibility(View.GONE);
    }
    rlNetWorkFail.setVisibility(View.VISIBLE);
    llRaceFinish.setVisibility(View.GONE);
  }

  private void initView() {
    mRgHeaderTab = (RadioGroup) findViewById(R.id.rg_header_tab);
    mViewPager = (ViewPager) findViewById(R.id.vp_evaluation_content);
    rlNotFinish = (RelativeLayout) findViewById(R.id.rl_not_finish);
    llRaceFinish = (LinearLayout) findViewById(R.id.ll_race_finish);
    tvTime = (TextView) findViewById(R.id.tv_time);
    rlNetWorkFail = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
    pbLoading = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);
    rlLoadFail = (RelativeLayout) findViewById(R.id.rl_load_fail);

    rlLoadFail.setOnClickListener(this);
    vpBanner = (AdView) findViewById(R.id.ad_bander);
    vAdLine = (View) findViewById(R.id.v_ad_line);
    vpBanner.setLoadAdListener(this);
  }

  private void initCountDownTime() {
    // Switches to the waiting state: the clock uses the "time.otf" asset font, the results are
    // hidden, the not-finished panel is shown, and the timer ticks every second for surplusTime
    // milliseconds. The advertisement is requested only on this waiting path.
    Typeface tf = Typeface.createFromAsset(getAssets(), "time.otf");
    tvTime.setTypeface(tf);
    llRaceFinish.setVisibility(View.GONE);
    rlNotFinish.setVisibility(View.VISIBLE);
    timer = new MyCountDownTimer(surplusTime, 1000);
    timer.start();
    getAdvertisement();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // When the failure panel is showing and the network is back, this hides the failure panels
    // and reloads the race status.
    if (rlNetWorkFail.getVisibility() == View.VISIBLE
        || rlLoadFail.getVisibility() == View.VISIBLE) {
      if (CommonUtils.isNetworkConnected(this)) {
        rlNetWorkFail.setVisibility(View.GONE);
        rlLoadFail.setVisibility(View.GONE);
        loadRaceStatus();
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Both objects are saved when set, so afterCreate can rebuild the title and race id from this
    // bundle alone.
    if (race != null) {
      outState.putSerializable("race", race);
    }
    if (finishRace != null) {
      outState.putSerializable("finish_race", finishRace);
    }
  }

  @Override
  protected void onDestroy() {
    // Stops further ticks so that onTick and onFinish do not run after the screen is destroyed.
    if (timer != null) {
      timer.cancel();
    }
    super.onDestroy();
  }

  /**
   * The result pager adapter is created only when the results are revealed, so the tabs and pages
   * stay unwired during the countdown.
   */
  private void initComponent() {
    mRgHeaderTab.setOnCheckedChangeListener(this);
    adapter = new EvaluationRusultAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(adapter);
    mViewPager.setOnPageChangeListener(this);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    if (R.id.rb_ability_analysys == checkedId) {
      mViewPager.setCurrentItem(ABILITY_ANALYSYS_FRAGMENT);
    } else if (R.id.rb_rank == checkedId) {
      mViewPager.setCurrentItem(RANK_FRAGMENT);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    switch (position) {
      case ABILITY_ANALYSYS_FRAGMENT:
        mRgHeaderTab.check(R.id.rb_ability_analysys);
        break;
      case RANK_FRAGMENT:
        mRgHeaderTab.check(R.id.rb_rank);
        break;
      default:
        break;
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onClick(View v) {
    if (CommonUtils.isNetworkConnected(this)) {
      rlLoadFail.setVisibility(View.GONE);
      loadRaceStatus();
    } else {
      initNetworkFail();
    }
  }

  @Override
  public void ivLoadSuccess() {

  }

  @Override
  public void ivIsLoadFail() {
    // Hides the banner and its divider line when the banner reports a failed load.
    vpBanner.setVisibility(View.GONE);
    vAdLine.setVisibility(View.GONE);
  }

  @Override
  public void ivHasClick() {

  }

  private class MyCountDownTimer extends CountDownTimer {

    private long countTime;//剩余时间

    /**
     * @param millisInFuture    总时长
     * @param countDownInterval 时间间隔
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // Whole seconds left, split into hours, minutes and seconds; for example, 3725 s gives
      // 3725/3600 = 1, (3725/60)%60 = 2 and 3725%60 = 5, shown as 01 : 02 : 05.
      countTime = millisUntilFinished / 1000;
      tvTime.setText(
          String.format("%02d  :  %02d  :  %02d", ((countTime / 60) / 60), ((countTime / 60) % 60),
              (countTime % 60)));
    }

    @Override
    public void onFinish() {
      // Then reveals the results that the countdown was holding back.
      timer.cancel();
      initEvaluationResult();
    }
  }

  private void initEvaluationResult() {
    // Hides the countdown panel, shows the results section and wires the tabs and pager. This is
    // reached from the timer's finish, or directly when no wait is left.
    rlNotFinish.setVisibility(View.GONE);
    if (llRaceFinish.getVisibility() == View.GONE) {
      llRaceFinish.setVisibility(View.VISIBLE);
    }
    initComponent();
  }

  private void loadRaceStatus() {
    postAction(
        new GetUserRaceStateAction(AssistModule.INSTANCE.getUserState().getCurrCourseId(), raceId),
        new RequestCallback<UserRaceState>() {
          @Override
          public void onSuccess(UserRaceState response) {
            pbLoading.cancelDisplay();
            if (response != null) {
              response.getStatus();
              // Adds a five-second margin to the timeout. For example, a timeout of 1,000,000 ms
              // against a server time of 990,000 ms gives a 15,000 ms countdown, while a timeout
              // 10,000 ms in the past gives -5,000 and shows the results at once.
              surplusTime = response.getFormalStatTimeout() - serverTime + 5 * 1000;
              // A value of exactly zero still takes the countdown path.
              if (surplusTime >= 0) {
                initCountDownTime();
              } else {
                initEvaluationResult();
              }
            } else {
              // A missing reply is handled the same way as a failed request.
              initLoadFail();
            }
          }

          @Override
          public void onFail(ErrorType e) {
            e.getMessage();
            initLoadFail();
          }
        });
  }

  private void initLoadFail() {
    // Stops the spinner and shows only the load-failure panel, whose tap reaches onClick to retry.
    pbLoading.cancelDisplay();
    rlNetWorkFail.setVisibility(View.GONE);
    llRaceFinish.setVisibility(View.GONE);
    rlLoadFail.setVisibility(View.VISIBLE);
  }

  /**
   * 获取广告
   */
  private void getAdvertisement() {
    postAction(new GetAdvertisementListAction(type, pageIndex, pageSize, enabled, specialId,
            position),
        new RequestCallback<Advertisement>() {
          @Override
          public void onSuccess(Advertisement response) {
            // The banner is filled and shown only for a non-empty item list; otherwise it keeps
            // its current visibility.
            if (response != null && response.getItems() != null
                && response.getItems().size() > 0) {
              vpBanner.setData(response.getItems());
              // The 1.0f factor makes the division floating point: 3/16 in int arithmetic would be
              // 0, while here it gives 0.1875.
              vpBanner.resetSize(1.0f * widthScale / heightScale);
              vpBanner.setVisibility(View.VISIBLE);
              vAdLine.setVisibility(View.VISIBLE);
            }
          }

          @Override
          public void onFail(ErrorType e) {
            // A failed advertisement request only reports its message; the banner is left as it
            // is.
            showMessage(e.getMessage());
          }
        });
  }
}
