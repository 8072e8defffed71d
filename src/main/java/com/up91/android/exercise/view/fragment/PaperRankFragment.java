/*
 * Shows the ranking for a finished paper. It reads the paper from saved state or the activity
 * extras, requests the top COUNT entries for the paper's id, and fills a recycler list plus a card
 * with the current user's own result. The server list may end with the user's PaperStatistics,
 * which is split off before the rest is listed. display is called with 0 for loaded data, 1 for no
 * network and 2 for a failed request, and onClick repeats the same load.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.PaperRankAction;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.util.CommonUtils;
import com.up91.android.exercise.view.adapter.RaceRankRecycleViewAdapter;

import java.util.ArrayList;

public class PaperRankFragment extends RaceRankFragment implements View.OnClickListener{

    /**
     * The user's own result, taken from the last element of a response; it is not reset between
     * loads.
     */
    private PaperStatistics myPaperRank;
    /**
     * Number of entries requested with each PaperRankAction.
     */
    public static int COUNT = 20;
    private int paperId;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        setTextFont();
        // Falls back to the activity's extras when the saved state holds no paper. Without
        // "paper_has_finish", nothing is loaded.
        if (savedInstanceState == null || !savedInstanceState.containsKey("paper_has_finish")) {
            savedInstanceState = getActivity().getIntent().getExtras();
        }
        if (savedInstanceState.containsKey("paper_has_finish")) {
            Paper paper = (Paper) savedInstanceState.getSerializable("paper_has_finish");
            paperId = paper.getPaperId();
            if (CommonUtils.isNetworkConnected(getActivity())) {
                loadRemoteData();
            } else {
                display(1);
            }
        }
    }

    protected void loadRemoteData() {
        pbLoading.startDisplay();
        postAction(new PaperRankAction(paperId, COUNT), new RequestCallback<ArrayList<Object>>() {
            @Override
            public void onSuccess(ArrayList<Object> ranks) {
                if (ranks != null && ranks.size() > 0) {
                    display(0);
                    // Only a trailing PaperStatistics counts as the user's own entry. If it was
                    // the only element, an empty list is shown after display(0) has already run.
                    if (ranks.get(ranks.size() - 1) instanceof PaperStatistics) {
                        myPaperRank = (PaperStatistics) ranks.get(ranks.size() - 1);
                        ranks.remove(ranks.size() - 1);
                    }
                    if (myPaperRank != null) {
                        initCard();
                    } else {
                        rlMyRankResult.setVisibility(View.GONE);
                    }
                    // The same list instance is cleared and refilled. The header and adapter are
                    // created only on the first non-empty result, and later results just reset the
                    // data and notify.
                    list.clear();
                    list.addAll(ranks);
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
                    // An empty or null result hides the loader and the failure panels and shows the
                    // no-data view.
                    pbLoading.cancelDisplay();
                    rlLoadFail.setVisibility(View.GONE);
                    rlNetWorkFail.setVisibility(View.GONE);
                    rlNoRankData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(ErrorType errorType) {
                showMessage(errorType.getMessage());
                display(2);
            }
        });
    }

    private void initCard() {
        // Switches the column titles to score and rank and hides the supply-race view. Position
        // and score are turned into text by concatenation, and the cost seconds are formatted
        // through CommonUtils.formatUseTime.
        tvSupplyRace.setVisibility(View.GONE);
        tvListCount.setText(R.string.score);
        tvListTitle.setText(R.string.rank);

        rlMyRankResult.setVisibility(View.VISIBLE);
        tvMyrankRight.setText(R.string.score);

        tvMyName.setText(myPaperRank.getNickName());
        tvMyRanking.setText(myPaperRank.getUserPosition() + "");
        ImageLoader.getInstance().displayImage(myPaperRank.getLargeAvatar(), ivMyFace, ImageLoaderHelper.CIRCLE_USER_fACE.getOptions());
        tvMyCorrectCount.setText(myPaperRank.getUserScore() + "");
        tvMyUseTime.setText(CommonUtils.formatUseTime(myPaperRank.getUserCostSeconds()));
    }


    @Override
    public void onClick(View v) {
        // Retries the load when a network connection is present, otherwise shows the no-network
        // state again.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            loadRemoteData();
        } else {
            display(1);
        }
    }
}
