/*
 * Shows the result of a smart exercise evaluation. It takes SmartExerciseData from the saved state
 * or from the launching intent's bundle, requests statistics for that data's serial, and fills a
 * RecyclerView through SmartExerciseEvaluationAdapter. After the statistics arrive it requests an
 * advertisement list. The ad goes either into the adapter as a banner row or into the fixed banner
 * view, depending on how much room is left between the last list row and the bottom buttons. The
 * two analysis buttons open the exercise screen with a chosen explain type, and the load-fail and
 * network-fail panels retry the statistics request.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.GetAdvertisementListAction;
import com.up91.android.exercise.action.SmartStatisticsAction;
import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.customview.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.service.model.Advertisement;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.service.model.smart.SmartStatistics;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.util.html.MixedUtils;
import com.up91.android.exercise.view.adapter.SmartExerciseEvaluationAdapter;
import com.up91.android.exercise.view.exercise.ExerciseManager;
import com.up91.android.exercise.view.exercise.ExerciseType;

public class SmartExerciseEvaluationResultActivity extends BaseActivity implements View.OnClickListener, AdView.ILoadAdListener {

    private RelativeLayout rlBottomButton;
    private RelativeLayout rlAllAnalysis;
    private RelativeLayout rlErrowAnalysis;
    private RelativeLayout rlLoadFail;
    private RelativeLayout rlNetworkFail;
    public ProgressBarCircularIndeterminate pbLoading;
    private View dividle;
    private RecyclerView rvResult;
    private AdView vpBanner;
    private View vAdLine;

    private SmartExerciseData smartExerciseData;

    /**
     * These six values go unchanged into GetAdvertisementListAction. Nothing in this class changes
     * them, so pageIndex and specialId stay at 0.
     */
    private int type = 6;
    private int pageIndex;
    private int pageSize = 10;
    private boolean enabled = true;
    private int specialId;
    private int position = 4;
    /**
     * The banner's size ratio is widthScale / heightScale = 3 / 16 = 0.1875. isFullScreen uses the
     * same 0.1875 factor to size the space it checks for.
     */
    private int widthScale = 3;
    private int heightScale = 16;

    private SmartExerciseEvaluationAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_exercise_evaluation;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Used when there is no saved data: the data then comes from the bundle the launching
        // intent carries under "EXERCISE_ACTIVITY_INTENT".
        if (savedInstanceState == null || !savedInstanceState.containsKey("SMART_EXERCISE_DATA")) {
            savedInstanceState = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
        }

        // This is checked again because the intent bundle can be null or lack the key as well; in
        // that case smartExerciseData stays null.
        if (savedInstanceState != null && savedInstanceState.containsKey("SMART_EXERCISE_DATA")) {
            smartExerciseData = (SmartExerciseData) savedInstanceState.getSerializable("SMART_EXERCISE_DATA");
        }

        // initView must run before the branches below, because they touch rlNetworkFail.
        initView();

        if (smartExerciseData == null) {
            Toast.makeText(this, "暂无评测结果", Toast.LENGTH_SHORT).show();
        } else {
            // If the device is offline at start, no request is sent and only the network-fail
            // panel shows; tapping it hides the panel and loads.
            if (!CommonUtils.isNetworkConnected(this)) {
                rlNetworkFail.setVisibility(View.VISIBLE);
            } else {
                loadRemoteData();
            }
        }

    }


    private void initView() {
        this.setTitle(getResources().getString(R.string.evaluation_result));
        rlAllAnalysis = (RelativeLayout) findViewById(R.id.rl_all_analysis);
        rlBottomButton = (RelativeLayout) findViewById(R.id.layout_bottom_button);
        rlErrowAnalysis = (RelativeLayout) findViewById(R.id.rl_errow_analysis);
        rvResult = (RecyclerView) findViewById(R.id.rv_smart_result);
        rlLoadFail = (RelativeLayout) findViewById(R.id.rl_load_fail);
        rlNetworkFail = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
        pbLoading = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);
        dividle = (View) findViewById(R.id.bottome_middle_dividle);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvResult.setHasFixedSize(true);
        rvResult.setLayoutManager(mLayoutManager);

        rlAllAnalysis.setOnClickListener(this);
        rlErrowAnalysis.setOnClickListener(this);
        rlLoadFail.setOnClickListener(this);
        rlNetworkFail.setOnClickListener(this);
        vpBanner = (AdView) findViewById(R.id.ad_bander);
        vAdLine = findViewById(R.id.v_ad_line);

        vpBanner.setLoadAdListener(this);
    }


    private void loadRemoteData() {
        // The loading indicator started here is cancelled in both onSuccess and onFail.
        pbLoading.startDisplay();
        postAction(new SmartStatisticsAction(smartExerciseData.getSerial()), new RequestCallback<SmartStatistics>() {
            @Override
            public void onSuccess(SmartStatistics smartStatistics) {
                pbLoading.cancelDisplay();
                if (smartStatistics == null) {
                    Toast.makeText(SmartExerciseEvaluationResultActivity.this, "暂无评测结果", Toast.LENGTH_SHORT).show();
                    rlBottomButton.setVisibility(View.GONE);
                } else {
                    rlBottomButton.setVisibility(View.VISIBLE);
                    // The adapter is created once and attached on the first success; retries reuse
                    // it and only replace its data.
                    if (adapter == null) {
                        adapter = new SmartExerciseEvaluationAdapter(SmartExerciseEvaluationResultActivity.this);
                        rvResult.setAdapter(adapter);
                    }

                    adapter.setData(smartStatistics);

                    // At a correct rate of 100 or more, the wrong-answer analysis entry and its
                    // divider are hidden, leaving only the all-analysis entry. Nothing here shows
                    // them again.
                    if (smartStatistics.getCorrectRate() >= 100) {
                        rlErrowAnalysis.setVisibility(View.GONE);
                        dividle.setVisibility(View.GONE);
                    }

                    // The ad is requested only after the list has its data, because isFullScreen
                    // measures the list's laid-out rows.
                    getAdvertisement();

                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                pbLoading.cancelDisplay();
                rlBottomButton.setVisibility(View.GONE);
                // The load-fail panel replaces the bottom buttons; tapping it runs the retry
                // branch in onClick.
                rlLoadFail.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_all_analysis) {
            // Both analysis entries change the exercise type on the shared smartExerciseData
            // before passing it on, so the type last chosen stays set on this object.
            smartExerciseData.setExerciseType(ExerciseType.RACE_ALL_EXPLAIN);
            ExerciseManager.enterSmartExerciseActivity(this, smartExerciseData);
        } else if (id == R.id.rl_errow_analysis) {
            smartExerciseData.setExerciseType(ExerciseType.RACE_WRONG_EXPLAIN);
            ExerciseManager.enterSmartExerciseActivity(this, smartExerciseData);
        } else if (id == R.id.rl_load_fail) {
            // The load-fail retry checks connectivity first. When offline it shows the
            // network-fail panel instead of requesting.
            if (!CommonUtils.isNetworkConnected(this)) {
                rlNetworkFail.setVisibility(View.VISIBLE);
            } else {
                rlLoadFail.setVisibility(View.GONE);
                loadRemoteData();
            }
        } else if (id == R.id.rl_network_connet_fail) {
            // The network-fail retry hides both panels and requests without checking connectivity;
            // a failure then brings the load-fail panel back.
            rlNetworkFail.setVisibility(View.GONE);
            rlLoadFail.setVisibility(View.GONE);
            loadRemoteData();
        }
    }


    private void getAdvertisement() {
        postAction(new GetAdvertisementListAction(type, pageIndex, pageSize, enabled, specialId, position),
                new RequestCallback<Advertisement>() {
                    @Override
                    public void onSuccess(Advertisement advertisement) {
                        // An ad is placed only when at least one item came back; a null or empty
                        // result leaves both banner places untouched.
                        if (advertisement != null && advertisement.getItems() != null && advertisement.getItems().size() > 0) {
                            // When the gap is too small, the fixed banner is hidden and the
                            // adapter is told to show the ad as a list row instead.
                            if (isFullScreen()) {
                                vpBanner.setVisibility(View.GONE);
                                if (adapter != null) {
                                    adapter.addBannerToRecyclerView(true);
                                    adapter.setBannerData(advertisement);
                                }

                            } else {
                                vpBanner.setData(advertisement.getItems());
                                // 3 * 1.0f / 16 = 0.1875 is passed as the banner's size ratio.
                                vpBanner.resetSize((widthScale * 1.0f) / heightScale);
                                vpBanner.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        // A failed ad request only shows its error message; the statistics on
                        // screen stay as they are.
                        showMessage(errorType.getMessage());
                    }
                });
    }


    /**
     * 列表末项与底部按钮之间的空间是否不足以放下广告
     */
    private boolean isFullScreen() {
        // Compares the top of the bottom button bar with the bottom edge of the last laid-out list
        // child. Example: if the first value from getScreenDimention is 1080, the needed height is
        // (int)(1080 * 0.1875) = 202. A bar top at y 1700 and a row bottom at y 1550 leave a gap
        // of 150, which is less than 202, so the method returns true.
        RecyclerView.LayoutManager lm = rvResult.getLayoutManager();
        int[] location = new int[2];
        rlBottomButton.getLocationOnScreen(location);
        int[] resultLocation = new int[2];
        // The method uses the last child currently attached to the RecyclerView. Adding its height
        // gives that child's bottom edge on screen.
        rvResult.getChildAt(lm.getChildCount() - 1).getLocationOnScreen(resultLocation);
        resultLocation[1] += rvResult.getChildAt(lm.getChildCount() - 1).getHeight();

        int[] dimention = MixedUtils.getScreenDimention(this);

        int height = (int) ((dimention[0]) * 0.1875f);

        if (location[1] - resultLocation[1] < height) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void ivLoadSuccess() {

    }

    /**
     * When the fixed banner's image fails to load, the banner is hidden.
     */
    @Override
    public void ivIsLoadFail() {
        if (vpBanner != null) {
            vpBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void ivHasClick() {

    }

}
