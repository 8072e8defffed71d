/*
 * Shows the exam papers of the current course's simulate module, with a filter panel that slides
 * in above the list. instance() packs the course and simulate into the arguments. bindView
 * restores them, builds the list, filter and practice dialog, fills the list from the local cache,
 * and registers a local broadcast receiver. doInitFilter, doFilter, showAllPaper and the receiver
 * all end in loadPaperInfos, which sets the list's loading state and sends a request.
 * onRequestSuccess and onRequestFailure then update the list. Tapping a paper goes through
 * loadPaperDetails by user status, and exercise callbacks come back as broadcasts that are cached
 * and trigger a reload.
 */
package com.nd.up91.view.speccatalog.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.foxykeep.datadroid.base.Request;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.L;
import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.model.Course;
import com.nd.up91.data.model.module.Module;
import com.nd.up91.data.model.module.Simulate;
import com.nd.up91.data.model.paper.Paper;
import com.nd.up91.data.model.paper.PaperInfos;
import com.nd.up91.data.operation.BaseOperation;
import com.nd.up91.data.operation.LoadPaperInfosOperation;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.common.IExerciseCallbackAction;
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.CustomHeaderFragment;
import com.nd.up91.view.main.BaseLevelsFragment;
import com.nd.up91.view.speccatalog.ExerciseRequireEnter;

public class PaperInfosFragment extends BaseLevelsFragment implements View.OnClickListener {

    private Course mCourse;
    private Simulate mSimulate;

    @Inject(id = R.id.area_filter)
    private View mViewAreaFilter;
    @Inject(id = R.id.area_paper)
    private View mViewAreaList;

    /**
     * Message codes for the handler below. Because they are final ints set from constants, they
     * are constant expressions and can be used as switch case labels even though they are instance
     * fields.
     */
    private final int SHOWFILTER = 1;
    private final int HIDEFILTER = 2;

    /**
     * Set by afterCreate and read only by the Init case of loadPaperInfos, so the spinner shows
     * during the first load only when nothing cached could be displayed.
     */
    private boolean isCacheNull; //是否本地缓存为空的标记
    /**
     * True from doInitFilter until the first successful load with data in the result bundle; while
     * true, Scroll loads are dropped.
     */
    private boolean isInit;  //是否是初始化的标记

    private PaperStatus mPaperStatus;
    private PaperFilterStatus mPaperFilterStatus;

    private PaperList mPaperList;
    private PaperFilter mPaperFilter;

    private PreparePracticeDlg mPreparePracticeDlg;
    private LocalBroadcastManager mLocalBroadcastManager;

    private Paper mPaper;

    /**
     * The simulate stays null unless the current module is a Simulate; initHeader later retries
     * filling it from the current module.
     */
    public static PaperInfosFragment instance(){
        PaperInfosFragment frg = new PaperInfosFragment();
        Bundle args = new Bundle();

        Course course = CourseDao.getInstance().getCurCourse();
        Module module = CourseDao.getInstance().getCurModule();
        Simulate simulate = null;
        if (module instanceof Simulate){
            simulate = (Simulate)module;
        }
        args.putSerializable("course", course);
        args.putSerializable("simulate", simulate);

        frg.setArguments(args);
        return frg;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.paper_infos, null, false);
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        // Arguments win over the saved bundle, and instance() always sets them, so the saved
        // bundle matters only when arguments are absent; one of the two must be non-null or the
        // next line fails.
        if(getArguments() != null){
            bundle = getArguments();
        }
        mCourse = (Course) bundle.getSerializable("course");
        mSimulate = (Simulate) bundle.getSerializable("simulate");

        // The list and filter wrap the injected views, so they must exist before afterCreate and
        // setValues use them.
        mPaperList = new PaperList(this, mViewAreaList);
        mPaperFilter = new PaperFilter(this, mViewAreaFilter);
        mViewAreaFilter.setOnClickListener(this);
        mViewAreaList.setOnClickListener(this);
        mPreparePracticeDlg = new PreparePracticeDlg(this);

        initHeader();
        afterCreate();
        mPaperFilter.setValues();
        registerListener();
    }

    private void registerListener() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(IExerciseCallbackAction.ACTION_CALLBACK_PAPER));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("course",mCourse);
        outState.putSerializable("simulate",mSimulate);
    }

    private void afterCreate(){
        // Reads the cached unfiltered first page, with year, area and bank all 0, the same zeros
        // showAllPaper sends after a reset.
        PaperInfos paperInfos = LoadPaperInfosOperation.getPaperInfosFromCache(getActivity(), mCourse.getId(), 0, 0, 0);
        if (paperInfos != null){
            L.d(TAG, "paperinfos cache not null");
            mPaperStatus = PaperStatus.Exist;
            mPaperList.changePaperStates(mPaperStatus);
            mPaperList.changePaperListContent(paperInfos, PaperFilterStatus.Init);
            isCacheNull = false;
        }
        else{
            isCacheNull = true;
        }

        // Header info is shown only when both the paper and its user status were cached for this
        // course and the current user id.
        Paper paper = Paper.loadPaperFromCache(mCourse.getId(), UP91NetApiClient.getInstance().getUserId());
        PaperInfos.UserStatus userStatus = PaperInfos.UserStatus.loadUserStatusFromCache(mCourse.getId(),UP91NetApiClient.getInstance().getUserId());
        if (paper != null && userStatus != null) {
            mPaperList.setHeaderInfos(paper, userStatus);
        }
    }

    @Override
    public void onResumeFg() {
        registerListener();
        initHeader();
    }

    @Override
    public void initHeader() {
        // The header fragment may not exist yet. In that case only a log line is written, and
        // onResumeFg calls this again later.
        if(getHostActivity()!= null && getHostActivity().getHeaderFg() != null){
            CustomHeaderFragment headerFg = getHostActivity().getHeaderFg();
            if(mSimulate == null && CourseDao.getInstance().getCurModule() instanceof Simulate)
                mSimulate = (Simulate) CourseDao.getInstance().getCurModule();
            if(mSimulate != null && mSimulate.getTitle() != null){
                headerFg.setCenterText(mSimulate.getTitle());
                headerFg.setRightText(getActivity().getString(R.string.paper_filter_btn));
                headerFg.setDefaultRightListener(this);
            }
        }
        else{
            L.i("xc", "data headfrg is null");
        }
    }

    protected void showAllPaper() {
        mPaperFilter.reset();
        // Requests page 0 with 20 items and all conditions at 0, and shows the spinner through the
        // Filter branch.
        loadPaperInfos(PaperFilterStatus.Filter, 0, 0, 0, 0, 20);
    }

    protected void doInitFilter(int yearId, int areaId, int bankId) {
        // Opens the panel and sets isInit before the request, so Scroll loads arriving before the
        // first result are ignored.
        showFilter();
        isInit = true;
        loadPaperInfos(PaperFilterStatus.Init, yearId, areaId, bankId, 0, 20);
    }

    protected void doFilter(int yearId, int areaId, int bankId) {
        mRequestProxy.removeRequestsLister();
        // Example: the list holds year 3, area 0 and bank 0, and the user applies the same three
        // ids. Only a toast appears and no request is sent.
        if(yearId==mPaperList.getmYearId() && areaId==mPaperList.getmAreaId()
                && bankId==mPaperList.getmBankId()){
            ToastHelper.toast(getActivity(), R.string.paper_filter_info);
            return;
        }
        loadPaperInfos(PaperFilterStatus.Filter, yearId, areaId, bankId, 0, 20);
    }

    public void loadPaperInfos(PaperFilterStatus paperFilterStatus,
                                int yearId, int areaId, int bankId, int pageIndex, int pageSize){
        mPaperFilterStatus = paperFilterStatus;
        // Init shows the spinner only when the cache was empty, and Filter always shows it; both
        // store the new condition on the list. Scroll keeps the stored condition. While isInit is
        // set, Scroll resets the mode to Init and returns without sending.
        switch (paperFilterStatus){
            case Init:
                if(isCacheNull){
                    //缓存为空即服务器请求中，显示Loading状态
                    mPaperList.setLoadingShow(true);
                }
                mPaperList.setFilterCondition(yearId, areaId, bankId, pageIndex);
                break;
            case Filter:
                mPaperList.setFilterCondition(yearId, areaId, bankId, pageIndex);
                mPaperList.setLoadingShow(true);
                break;
            case Scroll:
                if (isInit){
                    mPaperFilterStatus = PaperFilterStatus.Init;
                    return;
                }
                break;
        }
        // createRequest takes the area before the year, which is the reverse of this method's
        // parameter order.
        sendRequest(LoadPaperInfosOperation.createRequest(paperFilterStatus, mCourse.getId(), areaId, yearId, bankId, pageIndex, pageSize));
    }

    public void loadPaperDetails(Paper paper, PaperInfos.UserStatus userStatus){
        // Remembered so the exercise-callback broadcast can update this paper's done and total
        // counts.
        mPaper = paper;
        // Undone opens the prepare dialog, doing resumes the exercise with a domain paper built
        // from the id and 1, and finish opens the result screen; any other status does nothing.
        switch (userStatus.getStatus()){
            case PaperInfos.USER_STATE_UNDONE:
                mPreparePracticeDlg.setViewValues(paper);
                mPreparePracticeDlg.show();

                break;
            case PaperInfos.USER_STATE_DOING:
                ExerciseManager.from(getActivity()).startExercise(new ExerciseRequireEnter(), new com.nd.up91.module.exercise.domain.model.Paper(paper.getId(), 1));
                break;
            case PaperInfos.USER_STATE_FINISH:
                toPaperStatistics(paper);
                break;
        }
    }

    public void toPaperStatistics(Paper paper){
    	ExerciseManager.from(getActivity()).enterPaperResult(new ExerciseRequireEnter(), paper.getId());
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
        switch (request.getRequestType()) {
            case BaseOperation.LOADPAPERINFOS:
                // The spinner is hidden first. A null result bundle then leaves the list state and
                // isInit unchanged.
                mPaperList.setLoadingShow(false);
                if(resultData != null){
                    PaperInfos result = (PaperInfos) resultData.get("paperInfos");
                    // A null result or an empty item list switches to the empty view. Otherwise
                    // the items are merged using the mode stored by the last loadPaperInfos call.
                    if (result == null || result.getItems().size() == 0) {
                        //数据为空，显示为空的提示界面
                        mPaperStatus = PaperStatus.Empty;
                        mPaperList.changePaperStates(mPaperStatus);
                    }
                    else if (result.getItems().size() > 0) {
                        mPaperStatus = PaperStatus.Exist;
                        mPaperList.changePaperStates(mPaperStatus);
                        mPaperList.changePaperListContent(result, mPaperFilterStatus);
                    }
                    if (isInit)
                        isInit = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        // A null result bundle is treated as no network. Otherwise the server message is shown, or
        // a default text if it is missing. isAdded guards getString, which needs an attached
        // fragment.
        mPaperList.setLoadingShow(false);
        super.onRequestFailure(request, resultData);

        if(resultData == null){ //联网请求失败
            if (isAdded())
                ToastHelper.toast(getActivity(), getString(R.string.no_net_link));
        }
        else{
            String result = resultData.getString("message");
            switch (request.getRequestType()) {
                case BaseOperation.LOADPAPERINFOS:
                    if ((isAdded())){
                        if(result == null)
                            result = getActivity().getString(R.string.paper_getmsg_failure);
                        ToastHelper.toast(getActivity(), result);
                    }
                    // The list's loading flag is cleared only on this server-message branch.
                    mPaperList.mIsLoading = false;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_right:
                // Toggles the panel based on its current visibility.
                if (mViewAreaFilter.getVisibility() == View.VISIBLE) {
                    // Filt out now!
                    hideFilter();
                } else {
                    // Filt in now!
                    showFilter();
                }
                break;

            default:

                break;
        }
    }

    protected void hideFilter() {
        // 隐藏筛选，动画效果
        TranslateAnimation hiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        hiddenAction.setDuration(100);
        mViewAreaFilter.startAnimation(hiddenAction);
        mViewAreaFilter.setVisibility(View.GONE);
        // 背景的布局改变要延迟，不然动画效果不好。

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = HIDEFILTER;
                handler.sendMessage(msg);
            }
        }, 100L);
    }

    protected void showFilter() {
        // Slides the panel down from minus its own height over 200 ms. The list is pushed below it
        // after 200 ms, using the measured panel height read when the message is handled.
        TranslateAnimation showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAction.setDuration(200);

        mViewAreaFilter.startAnimation(showAction);
        mViewAreaFilter.setVisibility(View.VISIBLE);

        // 背景的布局改变要延迟，不然动画效果不好。
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = SHOWFILTER;
                handler.sendMessage(msg);
            }
        }, 200L);

    }

    /**
     * Done and total are written to the remembered paper before the id check, so they change even
     * when the broadcast is for another paper. Only a matching id updates the header, saves paper
     * and status to the cache, and reloads page 0 with the list's current conditions. The panel is
     * reopened whenever a paper is remembered.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (IExerciseCallbackAction.ACTION_CALLBACK_PAPER.equals(action)) {
                Bundle bundle = intent.getExtras();
                int paperId = bundle.getInt("PaperId");
                int status = bundle.getInt("Status");
                int doneNum = bundle.getInt("Done");
                int totalNum = bundle.getInt("Total");
                if (mPaper != null) {
                    mPaper.setDone(doneNum);
                    mPaper.setTotal(totalNum);
                    PaperInfos.UserStatus userStatus = new PaperInfos.UserStatus(paperId, status);
                    if (mPaper.getId() == paperId) {
                        mPaperList.setHeaderInfos(mPaper, userStatus);
						/* 数据存本地 */
                        Paper.savePaperToCache(mPaper, mCourse.getId(), UP91NetApiClient.getInstance().getUserId());
                        PaperInfos.UserStatus.saveUserStatussToCache(userStatus, mCourse.getId(), UP91NetApiClient.getInstance().getUserId());
						/* 刷新 */
                        loadPaperInfos(PaperFilterStatus.Filter, mPaperList.getmYearId(), mPaperList.getmAreaId(), mPaperList.getmBankId(), 0, 20);
                    }

                    showFilter();
                }

            }
        }
    };

    /**
     * Created with the fragment, so it handles messages on the thread that built it. It moves the
     * list's top margin to match the panel: the panel's height when shown, 0 when hidden.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWFILTER:
                    int height = mViewAreaFilter.getMeasuredHeight();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewAreaList
                            .getLayoutParams();
                    layoutParams.setMargins(0, height, 0, 0);
                    mViewAreaList.setLayoutParams(layoutParams);
                    break;
                case HIDEFILTER:
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mViewAreaList
                            .getLayoutParams();
                    layoutParams2.setMargins(0, 0, 0, 0);
                    mViewAreaList.setLayoutParams(layoutParams2);
                    break;
                default:
                    break;
            }
        }

    };

    public Simulate getmSimulate() {
        return mSimulate;
    }

    protected Course getmCourse() {
        return mCourse;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops callbacks, and onResumeFg registers the receiver again.
        if(hidden && mLocalBroadcastManager!=null)
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Closes the filter's pop-up windows when the configuration changes.
        mPaperFilter.dismissPopWondows();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is null if bindView never ran, so there is nothing to unregister.
        if(mLocalBroadcastManager!=null)
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }
}
