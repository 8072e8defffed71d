/*
 * Shows the ranking list for a paper. The fragment gets the module requirement and statistics as
 * serialized arguments. Once its activity exists, it reads them and requests the rank list for the
 * statistics' paper id. While the request runs, a LoadWrapper covers the list. On success the
 * returned entries fill a list adapter and the loader hides; on failure a message appears, and
 * tapping it repeats the request. Each entry's rank is its position in the response plus one.
 */
package com.nd.up91.module.exercise.view.paper;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.core.view.adapter.BaseViewHolder;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.entry.RankItemEntry;
import com.nd.up91.module.exercise.domain.model.Statistics;
import com.nd.up91.module.exercise.request.paper.PaperRankRequest;
import com.nd.up91.module.exercise.view.base.QBaseFragment;
import com.nd.up91.module.exercise.view.listener.RetryListener;
import com.nd.up91.ui.adapter.SimpleVHListAdapter;
import com.nd.up91.ui.helper.LoadWrapper;

import java.util.List;

public class RankingFragment extends QBaseFragment {

    private ExerciseRequire mModuleRequire;

    private Statistics mStatistics;

    private ListView mLvRanking;

    private LoadWrapper mRankingLoader;

    /**
     * Both values go into a Bundle under "statistics" and "moduleRequire". onActivityCreated reads
     * them back with the same keys, so the two places must change together.
     */
    public static RankingFragment newInstance(ExerciseRequire moduleRequire, Statistics statistics) {
        Bundle args = new Bundle();
        args.putSerializable("statistics", statistics);
        args.putSerializable("moduleRequire", moduleRequire);
        RankingFragment fragment = new RankingFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; attaching the returned view is left to the base
        // class.
        return inflater.inflate(R.layout.fragment_statistics_ranking, null);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        mLvRanking = (ListView) rootView.findViewById(R.id.lv_ranking_list);
        // catchRankList later switches this wrapper between loading, content and message states,
        // so it must exist before that method runs.
        mRankingLoader = new LoadWrapper(mLvRanking);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        Bundle args = getArguments();
        if(args != null) {
            mStatistics = (Statistics) args.getSerializable("statistics");
            mModuleRequire = (ExerciseRequire) args.getSerializable("moduleRequire");
        }
        // Loading starts only here, after the arguments have been read.
        recoverData();
    }

    private void recoverData() {
        catchRankList();
    }

    private void catchRankList() {
        // The loader is shown before the argument check. So when either argument is missing, the
        // method returns with the loader still visible and no request sent.
        mRankingLoader.showLoader(null);

        if (mStatistics == null || mModuleRequire == null) {
            return;
        }

        PaperRankRequest rankRequest = new PaperRankRequest(mModuleRequire, mStatistics.getPaperId(),
                new SuccessListener<List<RankItemEntry>>() {

                    @Override
                    public void onResponse(List<RankItemEntry> response) {
                        // The response order is kept as it is, because the adapter derives each
                        // rank from the list position.
                        mLvRanking.setAdapter(new RankListAdapter(getActivity(), response));
                        mRankingLoader.hideLoader();
                    }
                }, new RetryListener() {

                    @Override
                    public void onClick(View v) {
                        catchRankList();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This listener is passed as the message's click handler, so a tap calls
                        // onClick. That reruns catchRankList and shows the loader again.
                        mRankingLoader.showMessage(0, error.getMessage(), this);
                    }
                });

        doRequest(rankRequest);

    }

    /**
     * Renders one row per RankItemEntry through view holders, with each row view inflated from
     * list_item_ranking.
     */
    private class RankListAdapter extends SimpleVHListAdapter<RankItemEntry> {

        private TypedValue mTypeValue = new TypedValue();

        public RankListAdapter(Context context, List<RankItemEntry> data) {
            super(context, data);
        }

        @Override
        protected View newView() {
            return mInflater.inflate(R.layout.list_item_ranking, null);
        }

        @Override
        protected BaseViewHolder<RankItemEntry> newViewHolder() {
            return new ViewHolder();
        }

        private class ViewHolder extends BaseViewHolder<RankItemEntry> {
            private TextView order;
            private TextView userName;
            private TextView costTime;
            private TextView lastScore;

            @Override
            public void onBindView(View itemView) {
                super.onBindView(itemView);
                order = (TextView) itemView.findViewById(R.id.tv_ranking_list_order);
                userName = (TextView) itemView.findViewById(R.id.tv_ranking_list_user_name);
                costTime = (TextView) itemView.findViewById(R.id.tv_ranking_list_cost_time);
                lastScore = (TextView) itemView.findViewById(R.id.tv_ranking_list_last_score);
            }

            @Override
            public void populateView(int position, RankItemEntry data) {
                // Positions are zero-based, so the first entry shows "1".
                order.setText(String.valueOf(position + 1));
                userName.setText(data.getNickName());
                // Seconds are shown raw with the 秒 suffix; for example, 95 becomes "95秒".
                costTime.setText(data.getCostSeconds() + "秒");
                lastScore.setText(String.valueOf(data.getScore()));
                // Positions 0, 1 and 2 (ranks 1 to 3) get the top background, while position 3
                // shows rank 4 with the normal one. The background is set on every bind so a
                // recycled row does not keep the wrong one.
                final int top = 3;
                order.setBackgroundResource(position < top ? R.drawable.bg_paper_ranking_top : R.drawable.bg_paper_ranking);
            }
        }

    }
}
