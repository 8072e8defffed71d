/*
 * Shows a finished race's evaluation statistics as a list and then places an advertisement either
 * as a banner or inside the list. afterCreate finds the views, takes the race id and title from
 * restored state or from a serialized Race or FinishRace in the extras, then requests the
 * statistics. A successful result fills the adapter, shows the bottom buttons and posts a sticky
 * event, and only then is the advertisement list requested. Clicks open all-question or
 * wrong-question explanations, and a failed load can be retried from the failure panel, or on
 * resume once the network is back.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.AbilityAnalysisAction;
import com.up91.android.exercise.action.GetAdvertisementListAction;
import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.customview.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.service.model.Advertisement;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.race.RaceStatistics;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.util.html.MixedUtils;
import com.up91.android.exercise.view.adapter.AbilityAnalysisRecycleViewAdapter;
import com.up91.android.exercise.view.exercise.ExerciseManager;
import com.up91.android.exercise.view.exercise.ExerciseType;

public class EvaluationAnalysysFragment extends AssistFragment implements View.OnClickListener, AdView.ILoadAdListener {

    public RecyclerView rvKnowledgePointAnalysis;
    public RelativeLayout rlAllAnalysis;
    public RelativeLayout rlErrowAnalysis;
    public ProgressBarCircularIndeterminate pbLoading;
    public RelativeLayout rlBottomButton;
    private AbilityAnalysisRecycleViewAdapter adapter;
    private Race race;
    private FinishRace finishRace;
    @Restore
    private int raceId;
    @Restore
    private String raceName;
    private AdView vpBanner;
    private View vAdLine;
    private RelativeLayout rlLoadFail;
    /**
     * Banner ratio 3/16 = 0.1875, the same factor isFullScreen uses to estimate banner height.
     */
    private int widthScale = 3;
    private int heightScale = 16;
    /**
     * These paging and filter values go to GetAdvertisementListAction unchanged; pageIndex and
     * specialId stay zero because nothing assigns them.
     */
    private int type = 6;
    private int pageIndex;
    private int pageSize = 10;
    private int specialId;
    private boolean enabled = true;
    private int position = 3;
    private RecyclerView.LayoutManager mLayoutManager;
    private RelativeLayout rlNetworkFail;
    private View dividle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluation_analysys;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        // On a fresh start the intent extras supply the race; after recreation the saved state is
        // used instead.
        Bundle bundle = savedInstanceState == null ? getActivity().getIntent().getExtras() : savedInstanceState;
        initData(bundle);
        // The title is set after initData because raceName is only known once the race is read.
        getActivity().setTitle(raceName);
        iniEvent();
        loadRemoteData();
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvKnowledgePointAnalysis.setHasFixedSize(true);
        rvKnowledgePointAnalysis.setLayoutManager(mLayoutManager);
    }

    private void initView() {
        rvKnowledgePointAnalysis = (RecyclerView) findView(R.id.rv_knowledge_analysys);
        rlAllAnalysis = (RelativeLayout) findView(R.id.rl_all_analysis);
        rlErrowAnalysis = (RelativeLayout) findView(R.id.rl_errow_analysis);
        pbLoading = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        rlBottomButton= (RelativeLayout) findView(R.id.rl_bottom_button);
        rlLoadFail = (RelativeLayout) findView(R.id.rl_load_fail);
        rlNetworkFail = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        dividle = findView(R.id.bottome_middle_dividle);
        vpBanner = (AdView) findView(R.id.ad_bander);
        vpBanner.setLoadAdListener(this);
        vAdLine = findView(R.id.v_ad_line);
    }

    private void initData(Bundle bundle) {
        // A raceId of zero means nothing was restored, so the race is read from the bundle; a
        // restored non-zero raceId skips the bundle, and raceName is restored with it.
        if (raceId == 0) {
            // Both keys may be present; the Race entry then wins over the FinishRace below.
            if (bundle.containsKey("race")) {
                race = (Race) bundle.getSerializable("race");
            }
            if (bundle.containsKey("finish_race")) {
                finishRace = (FinishRace) bundle.getSerializable("finish_race");
            }

            if (race != null) {
                raceId = race.getRaceId();
                raceName = race.getTitle();
            } else if (finishRace != null) {
                raceId = finishRace.getRaceId();
                raceName = finishRace.getTitle();
            }
        }
    }

    private void iniEvent() {
        rlErrowAnalysis.setOnClickListener(this);
        rlAllAnalysis.setOnClickListener(this);
        rlLoadFail.setOnClickListener(this);
    }

    private void loadRemoteData() {
        pbLoading.startDisplay();
        postAction(new AbilityAnalysisAction(raceId), new RequestCallback<RaceStatistics>() {
            @Override
            public void onSuccess(RaceStatistics raceStatistics) {
                pbLoading.cancelDisplay();
                if (raceStatistics != null){
                    // This sticky event carries a third flag that the click-time RaceParam in
                    // onClick does not pass.
                    final RaceParam raceParam = new RaceParam(
                            AssistModule.INSTANCE.getUserState().getCurrCourseId(), raceId, true);
                    EventBus.postEventSticky("USER_JOIN_RACE", raceParam);
                    rlBottomButton.setVisibility(View.VISIBLE);
                    // When every question was answered correctly, for example 20 of 20, there is
                    // nothing to review as wrong, so that button and its divider are hidden.
                    if (raceStatistics.getTotalQuestionCount() == raceStatistics.getUserCorrectCount()){
                        rlErrowAnalysis.setVisibility(View.GONE);
                        dividle.setVisibility(View.GONE);
                    }
                    // The first success creates and attaches the adapter; a later reload, from
                    // retry or resume, reuses it and only refreshes its data.
                    if(adapter == null){
                        adapter = new AbilityAnalysisRecycleViewAdapter(getActivity());
                        rvKnowledgePointAnalysis.setAdapter(adapter);
                        adapter.setEvalutionData(raceStatistics);
                        if (rvKnowledgePointAnalysis.getVisibility() == View.GONE){
                            rvKnowledgePointAnalysis.setVisibility(View.VISIBLE);
                        }
                    }else{
                        adapter.setEvalutionData(raceStatistics);
                        adapter.notifyDataSetChanged();
                    }
                    // Advertisements are requested only after the statistics succeed, so the
                    // adapter already exists if the ad must go into the list.
                    getAdvertisement();
                    // With no catalog stats, the list area takes the page background colour.
                    if(raceStatistics.getCatalogStats() == null || raceStatistics.getCatalogStats().size() <= 0){
                        rvKnowledgePointAnalysis.setBackgroundColor(getResources().getColor(R.color.page_backgroud));
                    }
                } else {
                    Toast.makeText(getActivity(), "暂无测评结果", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                pbLoading.cancelDisplay();
                // The failure panel is clickable and acts as the retry control in onClick.
                rlLoadFail.setVisibility(View.VISIBLE);
                showMessage(errorType.getMessage());
            }
        });
    }

    /**
     * 是否是全屏模式
     * @return 是：true  否：false
     */
    private boolean isFullScreen(){
        // Returns true when the gap between the bottom of the last laid-out row and the top of the
        // bottom buttons is smaller than a banner. With a 1080-pixel-wide screen the banner is 202
        // pixels tall (1080 × 0.1875 = 202.5, truncated); if the last row ends at y = 1500 and the
        // buttons start at y = 1650, the gap is 150 and the result is true.
        final RecyclerView.LayoutManager lm = rvKnowledgePointAnalysis.getLayoutManager();
        // No row is laid out yet when the ad arrives before the list: the list leaves room.
        if (lm.getChildCount() == 0) {
            return false;
        }
        //底部button位置
        final int[] bottomButtonPosition = new int[2];
        rlBottomButton.getLocationOnScreen(bottomButtonPosition);
        //最后一项的位置
        final int[] lastItemPosition = new int[2];
        rvKnowledgePointAnalysis.getChildAt(lm.getChildCount() - 1).getLocationOnScreen(lastItemPosition);
        // The += also writes into the array, but only index is used afterwards: it is the row's
        // bottom edge in screen coordinates.
        int index = lastItemPosition[1]+=rvKnowledgePointAnalysis.getChildAt(lm.getChildCount() - 1).getHeight();

        int[] widthAndHeight  = MixedUtils.getScreenDimention(getActivity());
        // 0.1875 equals widthScale / heightScale, so this matches the height resetSize gives the
        // banner.
        int bannerHeight = (int)((float)widthAndHeight[0]*0.1875f);

        // A negative gap, where rows reach below the buttons, also counts as full screen.
        return bottomButtonPosition[1] - index < bannerHeight;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload happens only when the network-failure panel is showing and the device is
        // connected again; otherwise resuming does nothing.
        if (rlNetworkFail.getVisibility() == View.VISIBLE && CommonUtils.isNetworkConnected(getActivity())){
            rlNetworkFail.setVisibility(View.GONE);
            loadRemoteData();
        }
    }

    @Override
    public void onClick(View v) {
        // Built for every click, including the retry panel, where it goes unused.
        RaceParam raceParam = new RaceParam(AssistModule.INSTANCE
                .getUserState().getCurrCourseId(),raceId);
        if (v.getId() == R.id.rl_all_analysis){
            ExerciseManager.startRaceExplain(getActivity(),ExerciseType.RACE_ALL_EXPLAIN,raceParam);
        }else if (v.getId() == R.id.rl_errow_analysis){
            ExerciseManager.startRaceExplain(getActivity(),ExerciseType.RACE_WRONG_EXPLAIN,raceParam);
        }else if (v.getId() == R.id.rl_load_fail){
            // Without a connection, the retry swaps the load-failure panel for the network-failure
            // panel, and onResume later retries.
            if (CommonUtils.isNetworkConnected(getActivity())){
                pbLoading.startDisplay();
                loadRemoteData();
            }else{
                rlNetworkFail.setVisibility(View.VISIBLE);
            }

            // The load-failure panel is hidden in both branches so that it cannot be clicked twice
            // while a reload runs.
            rlLoadFail.setVisibility(View.GONE);
        }
    }

    /**
     * 区域查找API
     */
    protected View findView(int id) {
        // Looks up views in the fragment's inflated root, so it works only once the view exists,
        // as in afterCreate.
        return getView().findViewById(id);
    }

    private void getAdvertisement() {
        postAction(new GetAdvertisementListAction(type, pageIndex, pageSize, enabled, specialId, position),
                new RequestCallback<Advertisement>() {
                    @Override
                    public void onSuccess(Advertisement advertisement) {
                        // A null result, null items or an empty item list leaves the banner as it
                        // is.
                        if (advertisement != null && advertisement.getItems() != null && advertisement.getItems().size() > 0) {
                            // When the list leaves no room above the buttons, the banner is hidden
                            // and the advertisement goes into the adapter instead.
                            if (isFullScreen()){
                                vpBanner.setVisibility(View.GONE);
                                if (adapter != null){
                                    adapter.addItem(1,adapter.getItemCount(),advertisement);
                                }
                            }else{
                                vpBanner.setData(advertisement.getItems());
                                // Sizes the banner at 3/16 of its width, the height isFullScreen
                                // assumed.
                                vpBanner.resetSize(1f * widthScale / heightScale);
                                vAdLine.setVisibility(View.VISIBLE);
                                vpBanner.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorType errorType) {
                        // An advertisement failure only shows a message; the statistics already on
                        // screen stay.
                        showMessage(errorType.getMessage());
                    }
                });
    }

    @Override
    public void ivLoadSuccess() {

    }

    @Override
    public void ivIsLoadFail() {
        // Hides the banner when its image fails to load; the null check covers a callback that
        // arrives before initView has set the field.
        if (vpBanner != null){
            vpBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void ivHasClick() {

    }
}
