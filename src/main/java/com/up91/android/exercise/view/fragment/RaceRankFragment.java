/*
 * Shows the post-race leaderboard for one race. It takes the race id from the saved state or the
 * launching intent, requests the top 20 ranks, sorts them, and fills a RecyclerView plus a card
 * for the signed-in user's own result. The loading, load-failure, no-network and no-data panels
 * are switched by display and by the empty-result branch. Tapping either failure panel, or
 * resuming while the no-network panel is visible, retries the request. afterCreate runs initView
 * before anything else, because every later step reads the views it looks up.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.RaceRankAction;
import com.up91.android.exercise.customview.ProgressBarCircularIndeterminate;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.race.Rank;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.view.adapter.RaceRankRecycleViewAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 赛后排行榜
 */
public class RaceRankFragment extends AssistFragment implements View.OnClickListener{
    public RecyclerView rvRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RaceRankRecycleViewAdapter adapter;
    /**
     * Zero means the race is not yet known; initRaceId only reads the bundle while it is zero, so
     * a value restored through the annotation is kept.
     */
    @Restore
    private int raceId = 0;
    protected LinearLayout llRank;
    public RelativeLayout rbListHeader;
    protected RelativeLayout rlLoadFail;
    protected RelativeLayout rlNoRankData;
    protected RelativeLayout rlNetWorkFail;
    public ProgressBarCircularIndeterminate pbLoading;
    // 我的排名结果
    public LinearLayout rlMyRankResult;
    public TextView tvMyrankRight;
    public TextView tvSupplyRace;
    public TextView tvMyRanking;
    public TextView tvListCount;
    public TextView tvListTitle;
    public ImageView ivMyFace;
    public TextView tvMyName;
    public TextView tvMyUseTime;
    public TextView tvMyCorrectCount;
    //查询前20名
    private final int top = 20;
    /**
     * The signed-in user's entry from the last successful load, set by getMyRank; initCart reads
     * it together with position.
     */
    private Rank myRank;
    /**
     * One-based place shown on the user's card: the entry's index in the sorted list plus one, or
     * the server's position number when the entry is taken out of the list.
     */
    private int position;

    /**
     * Modes passed to display; each one shows the rank list, the no-network panel or the
     * load-failure panel and hides the other two.
     */
    protected final int DISPLAY_COMMEN=0;
    protected final int DISPLAY_NETWORK_CONNET_FAIL=1;
    protected final int DISPLAY_LOAD_FAIL=2;

    /**
     * 排行榜list
     */
    protected ArrayList<Object> list = new ArrayList<Object>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_race_rank;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        setTextFont();
        // A fresh start reads the race from the activity's intent extras; after recreation the
        // saved-state bundle is read instead.
        initRaceId(savedInstanceState == null ? getActivity().getIntent().getExtras() : savedInstanceState);
        loadRemoteData();
    }

    /**
    * set ranking number font
    * */
    protected void setTextFont() {
      // The font is loaded from assets on each call and applied only to the user's ranking number,
      // so initView must already have run.
      Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "time.otf");
      tvMyRanking.setTypeface(tf);
    }

    private void initRaceId(Bundle savedInstanceState) {
        // The bundle must carry either a "finish_race" or a "race" entry; the FinishRace id is
        // used when both are present.
        if (raceId == 0) {
            Bundle arguments = savedInstanceState;
            FinishRace finishRace = (FinishRace) arguments.getSerializable("finish_race");
            Race race = (Race) arguments.getSerializable("race");
            if (finishRace != null) {
                raceId = finishRace.getRaceId();
            } else {
                raceId = race.getRaceId();
            }
        }
    }

    protected void initView() {
        rlMyRankResult = (LinearLayout) findView(R.id.rl_my_rank_result);

        tvSupplyRace = (TextView) findView(R.id.tv_supply_race);
        tvMyRanking = (TextView) findView(R.id.tv_ranking_number);
        tvListCount = (TextView) findView(R.id.tv_list_header_rigth_count);
        tvMyrankRight = (TextView) findView(R.id.tv_myrank_right);
        tvListTitle = (TextView) findView(R.id.tv_rank_list_header_title);
        ivMyFace = (ImageView) findView(R.id.iv_face);
        tvMyName = (TextView) findView(R.id.tv_username);
        tvMyUseTime = (TextView) findView(R.id.tv_user_time_number);
        tvMyCorrectCount = (TextView) findView(R.id.tv_right_count);

        rvRecyclerView = (RecyclerView) findView(R.id.rv_rank);
        rbListHeader = (RelativeLayout) findView(R.id.rb_list_header);
        rlLoadFail = (RelativeLayout) findView(R.id.rl_load_fail);
        rlNetWorkFail = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        rlNoRankData = (RelativeLayout) findView(R.id.rl_no_rank);
        llRank = (LinearLayout) findView(R.id.ll_rank);
        pbLoading = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        // listener
        rlLoadFail.setOnClickListener(this);
        rlNetWorkFail.setOnClickListener(this);

        // A vertical linear layout; setHasFixedSize tells the RecyclerView that adapter changes do
        // not change its own size.
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvRecyclerView.setHasFixedSize(true);
        rvRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries only when the no-network panel is showing and the connection has come back, so
        // an ordinary resume does not reload.
        if (rlNetWorkFail.getVisibility() == View.VISIBLE) {
            if (CommonUtils.isNetworkConnected(getActivity())) {
                loadRemoteData();
            }
        }
    }

    protected void loadRemoteData() {
        pbLoading.startDisplay();
        postAction(new RaceRankAction(raceId, top), new RequestCallback<ArrayList<Rank>>() {
            @Override
            public void onSuccess(ArrayList<Rank> ranks) {
                // A null or empty result shows the no-rank panel, hides the failure panels and
                // leaves the list and header as they were.
                if (ranks != null && ranks.size() > 0) {
                    // 排序
                    Collections.sort(ranks);
                    // Because ranks was sorted first, the index lookup in getMyRank gives the
                    // user's place in the order that is shown.
                    display(DISPLAY_COMMEN);
                    getMyRank(ranks);
                    if (myRank != null) {
                        initCart();
                    } else {
                        rlMyRankResult.setVisibility(View.GONE);
                    }
                    // getMyRank may have removed the user's own entry from ranks, so the list
                    // copies the pruned data; clearing it first keeps a reload from appending
                    // duplicates.
                    list.clear();
                    list.addAll(ranks);
                    // The adapter is created on the first successful load, which is also when the
                    // column header becomes visible; later loads only swap the data and notify.
                    if (adapter == null) {
                        rbListHeader.setVisibility(View.VISIBLE);
                        adapter = new RaceRankRecycleViewAdapter(getActivity());
                        rvRecyclerView.setAdapter(adapter);
                        adapter.setDataList(list);
                    } else {
                        adapter.setDataList(list);
                        adapter.notifyDataSetChanged();

                    }
                } else {
                    pbLoading.cancelDisplay();
                    rlLoadFail.setVisibility(View.GONE);
                    rlNetWorkFail.setVisibility(View.GONE);
                    rlNoRankData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                showMessage(errorType.getMessage());
                display(DISPLAY_LOAD_FAIL);
            }
        });
    }

    /**
     * Always hides the progress indicator first. The no-rank panel is not touched here, so it
     * stays as the empty-result branch left it.
     */
    protected void display(int type) {
        pbLoading.cancelDisplay();
        if (type == DISPLAY_COMMEN) {
            llRank.setVisibility(View.VISIBLE);
            rlLoadFail.setVisibility(View.GONE);
            rlNetWorkFail.setVisibility(View.GONE);
        } else if (type == DISPLAY_NETWORK_CONNET_FAIL) {
            llRank.setVisibility(View.GONE);
            rlNetWorkFail.setVisibility(View.VISIBLE);
            rlLoadFail.setVisibility(View.GONE);
        } else if (type == DISPLAY_LOAD_FAIL) {
            llRank.setVisibility(View.GONE);
            rlLoadFail.setVisibility(View.VISIBLE);
            rlNetWorkFail.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the user's card from myRank and position; tvSupplyRace is shown only for a result that
     * is not formal.
     */
    private void initCart() {
        rlMyRankResult.setVisibility(View.VISIBLE);
        tvMyName.setText(myRank.getNickName());
        tvMyRanking.setText(position + "");
        ImageLoader.getInstance().displayImage(myRank.getLargeAvatar(), ivMyFace, ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());
        tvMyCorrectCount.setText(myRank.getSubCorrectCount() + "");
        tvMyUseTime.setText(CommonUtils.formatUseTime(myRank.getCostSeconds()));
        if (myRank.isFormal()) {
            tvSupplyRace.setVisibility(View.GONE);
        } else {
            tvSupplyRace.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Scans every entry for the signed-in user's id, and if several match, the last one wins.
     * Example: a formal entry at index 2 gives position 3 and stays in the list, while an entry
     * whose position number is 25 is removed from the list and the card shows 25.
     */
    private void getMyRank(ArrayList<Rank> rank) {
        for (Rank rank1 : rank) {
            if (rank1.getUserId() == AssistModule.INSTANCE.getUserState().getUserId()) {
                myRank = rank1;
                position = rank.indexOf(rank1)+1;
            }
        }
        if (myRank != null) {
            // 我的成绩不是正式成绩或不在前20位内
            if (!myRank.isFormal() || myRank.getPositionNumber()>20) {
                // 将自己的成绩从排行榜中删除
                rank.remove(myRank);
                // 使用自己的实际名次
                position = myRank.getPositionNumber();
            }
        }
    }
    private void showNoData() {
        Toast.makeText(getActivity(), "暂无排行榜数据",Toast.LENGTH_SHORT).show();
    }
    /**
     * Looks views up in the fragment's root view, so it only works once that view exists, as it
     * does in afterCreate.
     */
    protected View findView(int viewid) {
        View view = (View) getView().findViewById(viewid);
        return view;
    }

    @Override
    public void onClick(View v) {

        // Taps on either failure panel land here; without a connection the no-network panel is
        // shown instead of sending a request, and onResume retries later.
        if(CommonUtils.isNetworkConnected(getActivity())){
            loadRemoteData();
        }else{
            display(DISPLAY_NETWORK_CONNET_FAIL);
        }

    }


}
