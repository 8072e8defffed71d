/*
 * Shows a paper's statistics as three tabs (score summary, ability analysis and ranking) once both
 * the Statistics and the Paper are loaded. Its input comes from the saved-instance bundle or, on
 * first creation, the intent extras: statistics, module configuration and paper id.
 * requestPaperById sends a request only for whichever of the two objects is still null. Each
 * success listener stores its result and calls showTabs, which builds the pager only when both are
 * present, so the two responses may arrive in either order. Any request failure shows a retry
 * message, and tapping it re-runs requestPaperById with the stored id.
 */
package com.nd.up91.module.exercise.view.paper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.model.Paper;
import com.nd.up91.module.exercise.domain.model.Statistics;
import com.nd.up91.module.exercise.request.paper.PaperDetailRequest;
import com.nd.up91.module.exercise.request.paper.PaperStatisticsRequest;
import com.nd.up91.module.exercise.view.base.QBaseActivity;
import com.nd.up91.module.exercise.view.base.QBaseFragment;
import com.nd.up91.module.exercise.view.listener.RetryListener;
import com.nd.up91.ui.helper.LoadWrapper;
import com.nd.up91.ui.indicator.TabPageIndicator;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 试卷统计页
 * <p/>
 * 页面参数：试卷ID，模块配置，统计数据（可选，无则根据试卷ID和模块配置拉取统计数据）
 */
public class PaperStatisticsActivity extends QBaseActivity {

    private TabPageIndicator mTpiIndicator;
    private ViewPager mVpContainer;
    private LoadWrapper mPageLoader;

    /**
     * When present, this supplies the paper id and means the statistics request is skipped.
     */
    private Statistics mStatistics;//子成绩统计
    private ExerciseRequire mModuleRequire;//模块配置
    /**
     * Only positive ids are requested. It is -1 when the bundle has neither statistics nor a
     * paperId.
     */
    private int mPaperId;
    /**
     * Not written to the saved state, so after recreation it is fetched again.
     */
    private Paper mPaper;

    private SuccessListener<Statistics> mOnSuccessListener = new SuccessListener<Statistics>() {
        @Override
        public void onResponse(Statistics response) {
            mStatistics = response;
            showTabs();
        }
    };
    /**
     * A null or empty response leaves mPaper null, so the loader stays up. Only the first paper in
     * the list is used.
     */
    private SuccessListener<List<Paper>> mOnSuccessPaperDetailListener = new SuccessListener<List<Paper>>() {
        @Override
        public void onResponse(List<Paper> response) {
            if (!(response == null || response.isEmpty())) {
                mPaper = response.get(0);
                showTabs();
            }
        }
    };
    /**
     * Shared by both requests. The error handler passes this same object as the message's click
     * listener, so tapping the message calls onClick.
     */
    private RetryListener mOnRetryListener = new RetryListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mPageLoader.showMessage(0, getString(R.string.request_fail_retry), this);
        }

        @Override
        public void onClick(View v) {
            // Retries only what is still missing, because requestPaperById skips whichever object
            // is already loaded.
            requestPaperById(mPaperId);
        }
    };

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        bindHeader(R.id.frg_statistics_header);
        mHeader.setCenterText(R.string.paper_statistics);

        mTpiIndicator = findViewById(R.id.tpi_statistics_indicator, TabPageIndicator.class);
        mVpContainer = findViewById(R.id.vp_statistics_container, ViewPager.class);
        // With three tabs, a limit of two keeps every created page alive from any position.
        mVpContainer.setOffscreenPageLimit(2);

        // The loader covers both the pager and the tab indicator while data loads or an error is
        // shown.
        mPageLoader = new LoadWrapper(mVpContainer).setVertical(true).appendViews(mTpiIndicator);

        // A saved bundle takes precedence over the launching intent's extras.
        recoverData(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mStatistics != null) outState.putSerializable("statistics", mStatistics);
        if (mModuleRequire != null) outState.putSerializable("moduleRequire", mModuleRequire);
        // Saved only when positive, matching the check in requestPaperById.
        if (mPaperId > 0) outState.putInt("paperId", mPaperId);
    }

    /**
     * A null bundle, such as an intent without extras, sends no request and shows no message.
     */
    private void recoverData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mStatistics = (Statistics) savedInstanceState.getSerializable("statistics");
            mModuleRequire = (ExerciseRequire) savedInstanceState.getSerializable("moduleRequire");
            // Example: extras holding only paperId 12 and a configuration give mPaperId 12, and
            // both requests are sent. With statistics present, the id comes from getPaperId()
            // instead.
            if (mStatistics == null) {
                mPaperId = savedInstanceState.getInt("paperId", -1);
            } else {
                mPaperId = mStatistics.getPaperId();
            }
            requestPaperById(mPaperId);
        }
    }

    private void requestPaperById(int paperId) {
        // A missing configuration or a non-positive id shows the no-config message and sends
        // nothing.
        if (mModuleRequire == null || paperId <= 0) {
            mPageLoader.showMessage(getString(R.string.paper_no_config));
            return;
        }
        mPageLoader.showLoader(null);
        if (mStatistics == null) {
            PaperStatisticsRequest request = new PaperStatisticsRequest(mModuleRequire,
                    paperId, mOnSuccessListener, mOnRetryListener);
            doRequest(request);
        }
        if (mPaper == null) {
            PaperDetailRequest detailRequest = new PaperDetailRequest(mModuleRequire,
                    paperId, mOnSuccessPaperDetailListener, mOnRetryListener);
            doRequest(detailRequest);
        }
    }

    private void showTabs() {
        // The first of the two responses to arrive returns here without effect. The second one
        // builds the tabs.
        if (mStatistics != null && mPaper != null) {
            mVpContainer.setAdapter(new PaperStatisticsAdapter(getSupportFragmentManager()));
            mTpiIndicator.setViewPager(mVpContainer);
            mPageLoader.hideLoader();
        }
    }

    private class PaperStatisticsAdapter extends FragmentPagerAdapter {

        /**
         * Title order must match the FRAGMENT_INDEX constants, and its length sets getCount().
         */
        private final String[] TITLES = {"成绩总结", "能力分析", "排行榜"};

        private static final int FRAGMENT_INDEX_SCORE = 0;
        private static final int FRAGMENT_INDEX_ABILITY = 1;
        private static final int FRAGMENT_INDEX_RANKING = 2;

        /**
         * Holds fragments per position through weak references. getItem reuses a fragment while it
         * is still reachable and otherwise creates a fresh one.
         */
        private SparseArrayCompat<WeakReference<Fragment>> fragmentRefs = new SparseArrayCompat<WeakReference<Fragment>>();

        public PaperStatisticsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            Fragment fragment = null;
            if (fragmentRef == null || fragmentRef.get() == null) {
                fragment = createFragment(position);
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            } else {
                fragment = fragmentRef.get();
            }
            return fragment;
        }

        /**
         * Each tab receives its data through newInstance arguments taken from this activity's
         * fields at creation time. Positions outside 0 to 2 throw.
         */
        private Fragment createFragment(int position) {
            QBaseFragment fragment;
            switch (position) {
                case FRAGMENT_INDEX_SCORE:
                    fragment = ScoreStatisticsFragment.newInstance(mModuleRequire, mStatistics, mPaper);
                    break;
                case FRAGMENT_INDEX_ABILITY:
                    fragment = AbilityStatisticsFragment.newInstance(mStatistics);
                    break;
                case FRAGMENT_INDEX_RANKING:
                    fragment = RankingFragment.newInstance(mModuleRequire, mStatistics);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }
}
