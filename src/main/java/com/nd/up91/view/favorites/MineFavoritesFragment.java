/*
 * Shows the current course's favorite catalogs in a pull-to-refresh list. The course is stored in
 * the arguments at creation and saved in instance state. Each load sends a GetFavorOperation
 * request for its id, with a web flag taken from network state. The results arrive in
 * onRequestSuccess or onRequestFailure, which fill the adapter and swap the loading area for the
 * result area. Pulling down reloads, and the host's header gets its title whenever the fragment is
 * shown or resumed.
 */
package com.nd.up91.view.favorites;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.foxykeep.datadroid.base.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.model.Course;
import com.nd.up91.data.model.Favorites;
import com.nd.up91.data.operation.GetFavorOperation;
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.CustomHeaderFragment;
import com.nd.up91.view.main.BaseLevelsFragment;

import java.util.ArrayList;
import java.util.List;

public class MineFavoritesFragment extends BaseLevelsFragment implements PullToRefreshBase.OnRefreshListener2 {
    private Course mCourse;
    private List<Favorites> mfavorList;

    @Inject(id = R.id.area_loading_show)
    private View mAreaLoadingShow;
    @Inject(id = R.id.area_result_show)
    private View mAreaLoadResultShow;

    @Inject(id = R.id.plv_common_pulltofresh)
    private PullToRefreshListView mPRLShow;

    private ListView mLVShow;

    private MineFavoritesListAdapter mAdapter;


    /**
     * The course is read from CourseDao when the fragment is created, not when it is shown.
     */
    public static MineFavoritesFragment instance() {
        MineFavoritesFragment frg = new MineFavoritesFragment();
        Bundle args = new Bundle();
        Course c = CourseDao.getInstance().getCurCourse();
        args.putSerializable("course", c);
        frg.setArguments(args);
        return frg;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.mine_favorites_frg, null, false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Arguments take priority; the saved state is used only when no arguments were set.
        mCourse = (Course) (getArguments() != null ? getArguments() : savedInstanceState).getSerializable("course");

        View emptyArea = LayoutInflater.from(getActivity()).inflate(R.layout.favor_pulltorefresh_empty, null);

        mfavorList = new ArrayList<Favorites>();

        // The adapter starts without data; onRequestSuccess supplies the list through setData.
        mAdapter = new MineFavoritesListAdapter(getActivity(), null);

        mLVShow = mPRLShow.getRefreshableView();
        mPRLShow.setEmptyView(emptyArea);
        mPRLShow.setOnRefreshListener(this);

        // The loading area stays visible until the first success or failure callback hides it.
        setLoadingShow(true);

        // The request asks for the web only when onNet2 reports a connection.
        beginWeb(NetStateManager.onNet2());

        initHeader();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so bindView can restore the course when the arguments are absent.
        outState.putSerializable("course", mCourse);
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        // The key "favorList" has to match the key the favorites operation puts in its result
        // bundle.
        mfavorList = (ArrayList<Favorites>)resultData.getSerializable("favorList");
        if (mfavorList != null) {
            // The adapter is attached to the list only once a non-null list arrives; the notify
            // below runs either way.
            mAdapter.setData(mfavorList);
            mLVShow.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();

        // This also ends any pull-down refresh that is in progress.
        setLoadingShow(false);
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        // Clears the loading state on failure too, so neither the spinner nor the pull indicator
        // stays shown.
        setLoadingShow(false);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        // Offline, the pull is ended right away with a toast, and the request is still sent with
        // the web flag off.
        if(!NetStateManager.onNet2()) {
            ToastHelper.toast(R.string.net_no_link);
            // onRefreshComplete is posted to the view's queue, so it runs after this callback
            // returns.
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                }
            });
            beginWeb(false);
        } else {
            // Formats the current time as an abbreviated date plus time, which becomes the
            // last-updated label.
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
            beginWeb(true);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void initHeader() {
        // Returns quietly if the host activity or its header is not there yet; onResumeFg calls
        // this again later.
        if (getHostActivity() == null || getHostActivity().getHeaderFg() == null) {
            return;
        }
        CustomHeaderFragment headerFg = getHostActivity().getHeaderFg();
        // The title is set only when a course is known.
        if (mCourse != null) {
            headerFg.setCenterText(R.string.main_favor);
        }

    }

    @Override
    public void onResumeFg() {
        initHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a first display sends one request from bindView and another
        // from here.
        beginWeb(NetStateManager.onNet2());
    }


    private void setLoadingShow(boolean isBeginLoading) {
        if(isBeginLoading) {
            mAreaLoadResultShow.setVisibility(View.GONE);
            mAreaLoadingShow.setVisibility(View.VISIBLE);
        } else {
            mAreaLoadingShow.setVisibility(View.GONE);
            mAreaLoadResultShow.setVisibility(View.VISIBLE);
            mPRLShow.onRefreshComplete();
        }
    }

    private void beginWeb(boolean isFromWeb) {
        // mCourse must be non-null here, because its id goes into the request.
        Request mRequest = GetFavorOperation.createRequest(mCourse.getId(), isFromWeb);
        sendRequest(mRequest);
    }

}
