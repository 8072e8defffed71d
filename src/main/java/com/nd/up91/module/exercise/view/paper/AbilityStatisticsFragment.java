/*
 * Lists per-catalog statistics for a paper, one row per catalog stat showing its title and the
 * user's and average correct rates. newInstance stores the Statistics under the "statistics"
 * argument. onActivityCreated reads it back and installs the adapter, so the list stays empty if
 * that argument is null. The adapter's holder finds the row's two text views once in onBindView
 * and fills them in populateView for each item.
 */
package com.nd.up91.module.exercise.view.paper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.core.view.adapter.BaseViewHolder;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.domain.model.Statistics;
import com.nd.up91.module.exercise.view.base.QBaseFragment;
import com.nd.up91.ui.adapter.SimpleVHListAdapter;

import java.util.List;

public class AbilityStatisticsFragment extends QBaseFragment {

    /**
     * Read from the arguments in onActivityCreated. Null means no adapter is set.
     */
    private Statistics mStatistics;// 子成绩统计

    private ListView mLvMain;

    public static AbilityStatisticsFragment newInstance(Statistics statistics) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("statistics", statistics);
        AbilityStatisticsFragment fragment = new AbilityStatisticsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout's root itself is the ListView, and it is returned as the fragment
        // view.
        mLvMain = (ListView) inflater.inflate(R.layout.fragment_list, null);
        return mLvMain;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mStatistics = (Statistics) getArguments().getSerializable("statistics");
        if (mStatistics != null) {
            recoverData();
        }
    }

    private void recoverData() {
        // One row per element of getCatalogStats(), using the list_item_paper_capability layout
        // from newView.
        mLvMain.setAdapter(new AbilityListAdapter(getActivity(), mStatistics.getCatalogStats()));
    }

    private class AbilityListAdapter extends SimpleVHListAdapter<Statistics.CatalogStat> {

        public AbilityListAdapter(Context context, List<Statistics.CatalogStat> data) {
            super(context, data);
        }

        @Override
        protected View newView() {
            return mInflater.inflate(R.layout.list_item_paper_capability, null);
        }

        @Override
        protected BaseViewHolder<Statistics.CatalogStat> newViewHolder() {
            return new ViewHolder();
        }


        /**
         * Binding splits into a one-time view lookup in onBindView and a per-item fill in
         * populateView.
         */
        private class ViewHolder extends BaseViewHolder<Statistics.CatalogStat> {
            private TextView mCatalogTitle;
            private TextView mAnalysisInfo;

            @Override
            public void onBindView(View view) {
                super.onBindView(view);
                mCatalogTitle = (TextView) view.findViewById(R.id.tv_capability_analysis_catalog_title);
                mAnalysisInfo = (TextView) view.findViewById(R.id.tv_capability_analysis_catalog_detail);
            }

            @Override
            public void populateView(int i, Statistics.CatalogStat item) {
                Statistics.CatalogStat stat = item;
                mCatalogTitle.setText(stat.getCatalogTitle());
                // Rates are scaled to percentages before formatting as floats. For example, 0.75
                // and 0.6 become 75.0 and 60.0 in the detail string.
                String info = AbilityStatisticsFragment.this.getString(R.string.paper_capability_analysis_catalog_detail,
                        stat.getUserCorrectRate() * 100.0F, stat.getAverageCorrectRate() * 100.0F);
                mAnalysisInfo.setText(info);
            }
        }
    }
}
