/*
 * Shows one level of a catalog tree as a pull-to-refresh list. bindView reads the arguments,
 * builds a MoreLevelsAdapter and starts a CursorLoader that reads cached catalogs from the local
 * content provider. onLoadFinished fills the adapter and may start a refresh. A refresh sends a
 * GetUserCatalogOperation request, and onRequestSuccess puts the returned list straight into the
 * adapter. Static flags in ShowContinueDataHelp, set elsewhere, make onResume start one refresh
 * for depth 2 or 3.
 */
package com.nd.up91.view.speccatalog.childlevel;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.foxykeep.datadroid.base.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.core.base.App;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.data.model.Catalog;
import com.nd.up91.data.model.module.Module.Bank;
import com.nd.up91.data.operation.BaseOperation;
import com.nd.up91.data.operation.GetUserCatalogOperation;
import com.nd.up91.data.provider.Up91EduContent;
import com.up91.android.exercise.service.model.SerialMode;
import com.nd.up91.p3.R;
import com.nd.up91.view.base.BaseFragment;
import com.nd.up91.view.speccatalog.ShowContinueDataHelp;
import com.nd.up91.view.speccatalog.childlevel.MoreLevelsAdapter.EnterNextLevelsListener;

import java.util.ArrayList;

/**
 * Implements ResetLastSelectPositionListener so a host can clear the adapter's remembered row
 * through this fragment.
 */
public class CatalogLevelsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,LoaderManager.LoaderCallbacks<Cursor>,ResetLastSelectPositionListener{
    // 下拉刷新控件
    @Inject(id = R.id.plv_common_pulltofresh)
    private PullToRefreshListView mPRLShow;

    /**
     * setLoadingShow shows either this list area or the loading area below, never both.
     */
    @Inject(id = R.id.area_result_show)
    private View mAreaLoadResultShow;

    @Inject(id = R.id.area_loading_show)
    private View mAreaLoadingShow;

    private int mCourseId;
    private ListView mLVShow;
    private MoreLevelsAdapter mLevelsAdapter;
    /**
     * Catalog level shown here; 2 and 3 get their own refresh flags in onResume, and the adapter
     * also branches on it.
     */
    private int mDepth;
    private Bank mBank;
    private Catalog mCatalog;
    private EnterNextLevelsListener mNextLevelsListener;
    /**
     * Set only from the arguments or saved state; it picks which branch of onLoadFinished may
     * trigger the first automatic refresh.
     */
    private boolean mIsFromContinue = false;
    /**
     * Becomes true after the first non-empty cursor, so the auto-refresh check in onLoadFinished
     * runs once per bindView.
     */
    private boolean mHasReLoad = false;

    /**
     * The bundle keys written here must match the ones read in bindView. The listener travels in
     * the bundle, which is why EnterNextLevelsListener extends Serializable.
     */
    public static CatalogLevelsFragment instance(int depth,int courseid,boolean isFromContinue, Bank bank,Catalog catalog,
            EnterNextLevelsListener listener){
        CatalogLevelsFragment fragment = new CatalogLevelsFragment();
        Bundle b = new Bundle();
        b.putSerializable("bank", bank);
        b.putSerializable("catalog",catalog);
        b.putInt("courseId", courseid);
        b.putSerializable("next_levels_listener", listener);
        b.putInt("depth", depth);
        b.putBoolean("IS_RETURN_CONTINUE", isFromContinue);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_speccatalog_levels_list, null,false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {

        View emptyarea = LayoutInflater.from(getActivity()).inflate(R.layout.common_pulltofresh_emptyview_layout, null);
        //获得中间列表对象
        mLVShow = mPRLShow.getRefreshableView();
        //设置下拉刷新空数据提示界面
        mPRLShow.setEmptyView(emptyarea);
        //设置下拉刷新对象
        mPRLShow.setOnRefreshListener(this);

        // Cleared on each view creation so the first cursor after it can decide again whether to
        // refresh.
        mHasReLoad = false;
        Bundle bundle;
        // Saved state is read only when there are no arguments; keys missing from the bundle fall
        // back to false, 0 or null.
        if(getArguments()!=null){
            bundle = getArguments();
        }else{
            bundle = savedInstanceState;
        }
        mIsFromContinue = bundle.getBoolean("IS_RETURN_CONTINUE");
        mDepth = bundle.getInt("depth");
        mCourseId = bundle.getInt("courseId");
        mBank = (Bank) bundle.getSerializable("bank");
        mNextLevelsListener = (EnterNextLevelsListener) bundle.getSerializable("next_levels_listener");
        mCatalog = (Catalog) bundle.getSerializable("catalog");
        // The adapter must exist before initLoader, because onLoadFinished and onLoaderReset both
        // use it.
        mLevelsAdapter = new MoreLevelsAdapter(getActivity(),mDepth);
        mLevelsAdapter.registerNextLevelsListener(mNextLevelsListener);
        mLVShow.setAdapter(mLevelsAdapter);
        // This comes last because onCreateLoader reads mCourseId, mBank, mCatalog and mDepth,
        // which are only set above.
        getLoaderManager().initLoader(createLoaderId(),null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("bank", mBank);
        outState.putSerializable("catalog",mCatalog);
        outState.putInt("courseId", mCourseId);
        outState.putSerializable("next_levels_listener", mNextLevelsListener);
    }

    /**
     * Needs mBank and mCatalog to be non-null; the flag is handed to the operation as it is.
     */
    private void beginVisitWeb(boolean isFromPullRefresh){
        sendRequest(GetUserCatalogOperation.createRequest(mCourseId, mBank.getId(), mCatalog.getId(),mDepth,isFromPullRefresh));
    }

    /***
     * 函数描述 设置加载数据与加载数据出错界面的显示与隐藏
     *
     */
    private void setLoadingShow(boolean isBeginLoading) {
        if(isBeginLoading) {
            mAreaLoadResultShow.setVisibility(View.GONE);//隐藏本界面
            mAreaLoadingShow.setVisibility(View.VISIBLE);//显示正在加载界面
        }else {
            mAreaLoadingShow.setVisibility(View.GONE);//隐藏正在加载界面
            mAreaLoadResultShow.setVisibility(View.VISIBLE);//显示本界面
            mPRLShow.onRefreshComplete(); //更新pulltorefresh界面
        }

    }
    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
        // Other request types reaching this fragment are passed only to the superclass.
        if (request.getRequestType() == BaseOperation.GET_USER_CATALOG_LIST) {
            // A null result keeps the current rows but still leaves the loading state.
            if(resultData!=null){
                ArrayList<Catalog> listCatalog = (ArrayList<Catalog>)resultData.getSerializable("usercatalog_list");
                mLevelsAdapter.setListCatalog(listCatalog,mDepth);
                mLevelsAdapter.notifyDataSetChanged();
            }
            setLoadingShow(false);
        }
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        if (request.getRequestType() == BaseOperation.GET_USER_CATALOG_LIST) {
            String message = null;

            // The server message is used when a result bundle exists; otherwise a fixed local
            // error text is shown.
            if (resultData != null) {
                message = resultData.getString("message");
            } else {
                message = App.getApplication().getString(R.string.spec_load_catalog_error_tip);
            }
            ToastHelper.toast(message);
            setLoadingShow(false);
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        // With no network the header is closed again through post, so the close runs after this
        // callback returns rather than inside it.
        if(!NetStateManager.onNet2()){
            ToastHelper.toast(R.string.net_no_link);
            refreshView.post(new Runnable() {

                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                }
            });
        } else {
            //设置下拉更新控件界面显示格式
            String label = DateUtils.formatDateTime(this.getActivity().getApplicationContext(),
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            //设置下拉控件显示标签
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新："+label);
            // 从网络获取最新数据
            beginVisitWeb(true);
        }
    }

    /**
     * Left empty, so pulling up does nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when online: each static flag is cleared before setRefreshing, so a flag set once
        // causes one refresh at this depth.
        if(NetStateManager.onNet2()){
            if(mDepth==3&&ShowContinueDataHelp.IS_REFRESH_THIRD ){
                ShowContinueDataHelp.IS_REFRESH_THIRD = false;
                mPRLShow.setRefreshing();
            }
            if(mDepth==2&&ShowContinueDataHelp.IS_REFRESH_SECOND ){
                ShowContinueDataHelp.IS_REFRESH_SECOND = false;
                mPRLShow.setRefreshing();
            }
        }
    }

    //===========================带进度显示加载界面数据==================================================================
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The order must match the placeholders in GetUserCatalogOperation.SELECT_FIND_MORE:
        // course, bank, parent catalog, depth, user.
        String [] params = new String[]{
                //课程id
                String.valueOf(mCourseId),
                //题库id
                String.valueOf(mBank.getId()),
                //catalog父目录id
                String.valueOf(mCatalog.getId()),
                //题库深度
                String.valueOf(mDepth),
                //用户id
                String.valueOf(UP91NetApiClient.getInstance().getUserId())
        };
        return new CursorLoader(getActivity(), Up91EduContent.DBCatalog.CONTENT_URI,
                Up91EduContent.DBCatalog.PROJECTION, GetUserCatalogOperation.SELECT_FIND_MORE, params, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // A null or empty cursor skips this block and leaves the adapter's current rows in place.
        if(cursor!=null&&cursor.moveToFirst()){
            ArrayList<Catalog> data  = new ArrayList<Catalog>(cursor.getCount());
            do{
                data.add(Catalog.convertFromCursor(cursor));
            }while(cursor.moveToNext());
            mLevelsAdapter.setListCatalog(data,mDepth);
            mLevelsAdapter.notifyDataSetChanged();
            // On the continue path, the first load refreshes only when the saved serial mode is
            // PRACTICE, and it sets IS_REFRESH_FIRST first.
            if(mIsFromContinue&&!mHasReLoad){
                mHasReLoad = !mHasReLoad;
                SerialMode mode = ShowContinueDataHelp.getSpecSerialMode();
                if(mode == SerialMode.PRACTICE){
                    ShowContinueDataHelp.IS_REFRESH_FIRST = true;
                    mPRLShow.setRefreshing();
                }
            }
            if(!mIsFromContinue&&!mHasReLoad){
                mHasReLoad = !mHasReLoad;
                // On a normal entry, the parent catalog's unanswered count is compared with the
                // first cached row's. For example, 12 against 12 leaves the cache as it is, and 12
                // against 9 starts a refresh.
                if((data!=null&&data.size()>0) && mCatalog!=null){
                    Catalog mfirest = data.get(0);
                    if(mCatalog.getNewCount() != mfirest.getNewCount()){
                        mPRLShow.setRefreshing();
                    }
                }
            }
        }
        
        // An empty adapter while online shows the spinner and fetches from the network. Offline,
        // the pull-to-refresh empty view stays.
        if(mLevelsAdapter.getCount()<=0&&NetStateManager.onNet2()){
            setLoadingShow(true);
            //从网络取
            beginVisitWeb(true);
        }
    }

    /**
     * The cursor is no longer valid, so the rows are dropped and mQuizModes is cleared with them.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        mLevelsAdapter.setListCatalog(null,mDepth);
        mLevelsAdapter.notifyDataSetChanged();
    }

    @Override
    public void resetLastSelectPosition() {
        // The guard covers calls made before bindView has created the adapter.
        if(mLevelsAdapter!=null){
            mLevelsAdapter.setLastSelectPositionNone();
        }
    }
}
