/*
 * Shows a module's banks as groups in an expandable list, loads each bank's top-level catalogs
 * from the web when its group is first opened, and keeps only one group open at a time. bindView
 * reads the course id and module, fills mMapData with one empty entry per bank, then calls
 * onGroupExpand to send the first GetUserCatalogOperation request. onRequestSuccess merges each
 * response into mMapData by bank id and opens the saved group once. On each resume, a "continue"
 * bar is filled from ShowContinueDataHelp when this fragment's course is the selected one. Tapping
 * the bar either opens SpecCatalogChildActivity or starts an exercise whose progress broadcasts
 * update the saved record.
 */
package com.nd.up91.view.speccatalog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.foxykeep.datadroid.base.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.up91.core.base.App;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.model.Catalog;
import com.nd.up91.data.model.ContinueSpecInfo;
import com.nd.up91.data.model.Course;
import com.nd.up91.data.model.module.Module;
import com.nd.up91.data.model.module.Module.Bank;
import com.nd.up91.data.operation.BaseOperation;
import com.nd.up91.data.operation.GetUserCatalogOperation;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.common.IExerciseCallbackAction;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.CustomHeaderFragment;
import com.nd.up91.view.main.BaseLevelsFragment;
import com.nd.up91.view.speccatalog.childlevel.SpecCatalogChildActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 公共课/专业课的目录逻辑
 */
public class SpecCatalogFirstLevelFragment extends BaseLevelsFragment implements ExpandableListView.OnGroupExpandListener,
							PullToRefreshBase.OnRefreshListener2,View.OnClickListener{
	
	/**
	 * One group per bank of mModule, in the same order as mMapData.
	 */
	@Inject(id = R.id.elv_spec_first_level)
	private UnInterceptExpandableListView mELVShow;
	
	@Inject(id = R.id.area_continue_spec)
	private View mAreaContinueSpec;
	@Inject(id = R.id.tv_continue_info_spec)
	private TextView mTVContinueInfoSpec;
	
	/**
	 * Keys keep the module's bank order, and a null value means that bank's catalogs are not
	 * loaded yet, which onGroupExpand takes as the cue to request them.
	 */
	private LinkedHashMap<com.nd.up91.data.model.module.Module.Bank, List<Catalog>> mMapData;

	private int mCourseId; //是为了在托管恢复时做第一次请求
	/**
	 * Index of the open group, saved under TAG_POSITION in onSaveInstanceState and restored in
	 * bindView.
	 */
	private int mAdapterPosition = 0;
	private FirstLevelELVAdapter mAdapter; //目录适配器
	/**
	 * Set when clickContinue starts an exercise; resumeRefresh clears it once and opens the child
	 * catalog screen.
	 */
	private boolean mIsEnterDoExersice;

	public static final String TAG_POSITION = "Spec_POSITON";//目录下的第几项
    private boolean mIsFirstIn; //为true则第一次请求成功后展开当前项,否则不触发
    private int mDepth=1; //第几级，第一级为1,传参数用的
    
    /**
     * Created only in clickContinue, so onDestroy unregisters mReceiver only when an exercise was
     * started.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Bank of the last opened group, used by IsContinueRefresh and by pull-down refresh.
     */
    private Bank mCurrBank;
    private Module mModule;
	
	/**
	 * 工厂方法
	 * @param course
	 * @param module 按道理要传Bank列表，但有大量衔接的东西，专业课公共课该部分返回的json值就有差异，所以也传。
	 * @return
	 */
	public static SpecCatalogFirstLevelFragment instance(Course course, Module module) {
        SpecCatalogFirstLevelFragment fragment = new SpecCatalogFirstLevelFragment();

        Bundle bundle = new Bundle();
        // A null course is stored as id 0.
        int courseId = course != null ? course.getId() : 0;
        bundle.putInt("courseId", courseId);
        bundle.putSerializable("module", module);
        
        fragment.setArguments(bundle);
        return fragment;
    }	

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_speccatalog_firstlevel_frg, null, false);
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		
		// instance() always sets arguments, so courseId and module are read from
		// savedInstanceState only for a fragment created without them.
		Bundle bundle = getArguments() != null ? getArguments() : savedInstanceState;
		mCourseId = bundle.getInt("courseId");
		mModule = (Module)bundle.getSerializable("module");
		// The open position comes only from saved state, because arguments never carry it.
		if (savedInstanceState != null) {
			mAdapterPosition = savedInstanceState.getInt(TAG_POSITION, 0);
		}
		
		// If mModule is null, mMapData stays null and the adapter is built without groups.
		if (mModule != null) {
			List<Bank> list = mModule.getBanks();
			mMapData = new LinkedHashMap<Module.Bank, List<Catalog>>(list.size());
			for (Bank bank : list) {
				mMapData.put(bank, null);
			}
		}
		
		initHeader();
		
		
		mAdapter = new FirstLevelELVAdapter(getActivity(), mMapData, this, mCourseId);
		mAdapter.notifyDataSetChanged();
		mELVShow.setAdapter(mAdapter);
		mELVShow.setChildDivider(null);
		mELVShow.setOnGroupExpandListener(this);
		
		mAreaContinueSpec.setOnClickListener(this);
		
		mIsFirstIn = true;
		// Called directly rather than through expandGroup, so it only sends the first request; the
		// group is opened later in onRequestSuccess because mIsFirstIn is true.
		onGroupExpand(mAdapterPosition);
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// 单选展开
		mAdapterPosition = groupPosition;
		// Collapsing every other group keeps at most one group open.
		for (int i = 0; i < mELVShow.getCount(); i++) {
			if (i != mAdapterPosition) {
				mELVShow.collapseGroup(i);
			}
		}
		
		mCurrBank = mAdapter.getGroup(groupPosition);

		if(mCurrBank != null){
			// An unloaded bank is always requested, from the web only when a continue refresh
			// applies; a loaded bank is re-requested only when a continue refresh applies, after
			// clearing the enter-continue flag; otherwise the loaded children are reused with no
			// request.
			if(groupPosition >= 0 && mAdapter.getGroupChilds(groupPosition) == null) {
				boolean isFromWeb = IsContinueRefresh();
				beginVisitWeb(mCourseId, mCurrBank.getId(), 0, mDepth,isFromWeb);
			} else if(mAdapter.getGroupChilds(groupPosition) != null && IsContinueRefresh()) {
				ShowContinueDataHelp.saveEnterContinueFirstLevels(false);
				beginVisitWeb(mCourseId, mCurrBank.getId(), 0, mDepth,true);
			}
		}
	}

	/**
	 * 下面一摊判断:
	 * 1.true则为新联网刷
	 * 2.false按原逻辑从level1维持数据
	 * @return
	 */
	private boolean IsContinueRefresh(){
		// Becomes true only when the selected course is this one, the network is up, the
		// enter-continue flag is set, a continue record exists and its bank id equals mCurrBank's,
		// e.g. record bank 5 with open bank 5 gives true, open bank 7 gives false.
		boolean isSendWeb = false;
		if(!isCurrentCourseShow()) { //当前Course是这个专业课公共课,联网上了且继续记录的bank与当前bank一致才刷
			if(mCurrBank != null && NetStateManager.onNet2() 
					&& ShowContinueDataHelp.IsEnterContinuereFresh() && ShowContinueDataHelp.HasCurrentContinueCourse()){
				ContinueSpecInfo sci = ShowContinueDataHelp.getContinueInfo();
				if(sci.getBankId() == mCurrBank.getId()){
					isSendWeb = true;
				}
			}
		}
		return isSendWeb;
	}
	
	private void beginVisitWeb(int courseId,int bankId, int catalogId, int depth,boolean isFromWeb){
		// A catalogId of 0 with depth 1 asks for the bank's top-level catalogs.
		sendRequest(GetUserCatalogOperation.createRequest(courseId, bankId, catalogId, depth,isFromWeb));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The course id and module are saved too, so that bindView can read them from saved state
		// when arguments are absent.
		outState.putInt(TAG_POSITION, mAdapterPosition);
		
		outState.putInt("courseId", mCourseId);
		outState.putSerializable("module", mModule);
	}
	
	@Override
	public void onRequestSuccess(Request request, Bundle resultData) {
		super.onRequestSuccess(request, resultData);
		
		if(BaseOperation.GET_USER_CATALOG_LIST == request.getRequestType()) {
			
			if(resultData != null) {
				ArrayList<Catalog> listCatalog = (ArrayList<Catalog>)resultData.getSerializable("usercatalog_list");
				if(listCatalog != null) {
					List<Bank> listBank = mModule.getBanks();
					if(mMapData == null) mMapData = new LinkedHashMap<Module.Bank, List<Catalog>>();
					// The request's own bankId, not the open group, decides which bank the list
					// belongs to.
					int bankId = request.getInt("bankId"); // 请求回来的bank
					// i follows the bank order, which matches the adapter's group order, e.g. with
					// banks A, B, C and a response for B, B gets the new list while A and C keep
					// the adapter's children at indexes 0 and 2.
					int i = 0;
					for(Bank bank : listBank){
						if(bank.getId() == bankId){ //1.请求回来的bank,按新的放
							mMapData.put(bank, listCatalog);
						}else { //2.其他bank,保留当前已加载的数据
							List<Catalog> listLoad = mAdapter.getGroupChilds(i);
							mMapData.put(bank, listLoad);
							
						}
						i++;
					}
					mAdapter.setData(mMapData);
				}
			}
			
			// Runs once after the first catalog response, even one with no list, so later
			// responses never reopen the group.
			if (mIsFirstIn) {
				mIsFirstIn = !mIsFirstIn;
				mELVShow.expandGroup(mAdapterPosition);
			}
			
			reshowDataAdapter();
		}
	}
	
	private void reshowDataAdapter(){
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		resumeRefresh();
	}
	
	/**
	 * Shared by onResume and onResumeFg.
	 */
	private void resumeRefresh(){
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		
		// The continue bar and the refresh steps apply only when the selected course is this
		// fragment's course.
		if(!isCurrentCourseShow()){
			if(ShowContinueDataHelp.HasCurrentContinueCourse()){ //显示条继续
				ContinueSpecInfo sci = ShowContinueDataHelp.getContinueInfo();
				
				if(mCourseId == sci.getCourseId()){ //当前的专业课或者公共课id 跟本地缓存中的不一样就是从头部切换进来了隐藏一条
					mAreaContinueSpec.setVisibility(View.VISIBLE);
					
					String showText = sci.getContinueInfo();
					// With nothing left to do, only the text before the first "/" is shown, e.g.
					// "abc/def" becomes "abc".
					if (sci.getRemainCount() == 0) {
						//只能特殊判断.....
						String[] strings = showText.split("/");
						if(strings != null && strings.length > 0){
							showText = strings[0];
						}
					}
					//show continue data
					mTVContinueInfoSpec.setText(showText);
				}else {
					mAreaContinueSpec.setVisibility(View.GONE);
				}
			}else {
				mAreaContinueSpec.setVisibility(View.GONE);
			}
			
			if(NetStateManager.onNet2()){
				// The static flag is consumed once per switch; isSend is read while the
				// enter-continue flag is still set, and only the open group is marked for refresh.
				if(ShowContinueDataHelp.IS_REFRESH_FIRST){ //切换,刚进来
					ShowContinueDataHelp.IS_REFRESH_FIRST = false;
					
					boolean isSend = IsContinueRefresh();
					
					if(isSend) //往回跳到这个专业课
						ShowContinueDataHelp.saveEnterContinueFirstLevels(false);
					mAdapter.setRefreshPosition(mAdapterPosition); //只刷当前bank
				}else {
					// Only reached on a later resume with the network up, after an exercise
					// started from the continue bar.
					if(mIsEnterDoExersice){ //刚做完题返回,进入下级目录
						mIsEnterDoExersice = !mIsEnterDoExersice;
						geCatalogChildActivity();
					}
				}
			}
		}
	}
	
	/**
	 * 当前未选课程或当前课程不是本页的公共课/专业课时返回true
	 * @return
	 */
	private boolean isCurrentCourseShow(){
		// True when no course is selected (id 0) or the selected course differs from mCourseId.
		boolean isCourse = false;
		Course course = CourseDao.getInstance().getCurCourse();
		int courseId = course != null ? course.getId() :0;
		if(courseId == 0 || mCourseId != courseId){
			isCourse = true;
		}
		return isCourse;
	}
	
	
	private void geCatalogChildActivity(){
		Intent intent = new Intent(getActivity(),SpecCatalogChildActivity.class);
		// Marks the child screen as opened from the continue flow.
		intent.putExtra("IS_RETURN_CONTINUE", true);
		startActivity(intent);
	}
	
	
	@Override
	public void onRequestFailure(Request request, Bundle resultData) {
		super.onRequestFailure(request, resultData);
		
		if(BaseOperation.GET_USER_CATALOG_LIST == request.getRequestType()) {
			// The response's "message" string is used when there is result data, otherwise a fixed
			// error string resource.
			String message = "";
			if(resultData != null){
				message = resultData.getString("message");
			}else {
				message = App.getApplication().getString(R.string.spec_load_catalog_error_tip);
			}
			ToastHelper.toast(message);
			reshowDataAdapter();
		}
	}
	
	@Override
	public void initHeader() {
		
		// Without a host header there is nothing to set up.
		if (getHostActivity() == null || getHostActivity().getHeaderFg() == null) return;
		CustomHeaderFragment headerFg = getHostActivity().getHeaderFg();
        
        if (mModule != null) {
        	headerFg.setCenterText(mModule.getTitle());
        }
        
		final View area = headerFg.getTvCenter();
		
		if (area != null) {
			area.post(new Runnable() {
				
				@Override
				public void run() {
					if (getActivity() == null || getActivity().getWindowManager() == null 
							||getActivity().getWindowManager().getDefaultDisplay() == null) {
						return;
					}
					
					// Posted so that widths are read after layout; margin is screen width minus
					// twice the side width minus 4, e.g. 720 − 2×120 − 4 = 476, so a title 300
					// wide is made unfocusable.
					int left=area.getWidth();
					int w=getActivity().getWindowManager().getDefaultDisplay().getWidth();
					
					int margin=w-getResources().getDimensionPixelSize(R.dimen.header_side_min_width)*2-4;
					if(margin>left){
						area.setFocusable(false);
						area.setFocusableInTouchMode(false);
					}
				}
			});
		}
	}

	@Override
	public void onResumeFg() {
		initHeader();
		resumeRefresh();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Offline, or with no open bank, the refresh ends at once; otherwise the open bank is
		// always fetched from the web.
		if(!NetStateManager.onNet2()){
			ToastHelper.toast(R.string.net_no_link);
			stopRefresh(refreshView);
		}else{
			String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
					System.currentTimeMillis(), 
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
			
			if(mCurrBank != null){
				beginVisitWeb(mCourseId, mCurrBank.getId(), 0, mDepth, true);
			}else{
				stopRefresh(refreshView);
			}
		}
	}
	
	private void stopRefresh(final PullToRefreshBase refreshView){
		// Posted to the view's queue instead of completing inside the current call.
		refreshView.post(new Runnable() {
			public void run() {
				refreshView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		//do nothing
	}

	@Override
	public void onClick(View v) {
		// Only the continue bar is handled; other ids are ignored.
		switch (v.getId()) {
		case R.id.area_continue_spec:
			clickContinue();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mReceiver is registered only through mLocalBroadcastManager, so there is nothing to
		// unregister without it.
		if(mLocalBroadcastManager != null) mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When the callback's catalog is the saved continue catalog for this course, the
			// record stores remaining = total − done and done, e.g. total 20 and done 8 store 12
			// and 8.
			if(IExerciseCallbackAction.ACTION_CALLBACK_SERIAL.equals(action)){
				Bundle extras = intent.getExtras();
				final int catalogId = extras.getInt("CatalogId");
				final int done = extras.getInt("Done");
				final int total = extras.getInt("Total");
				
				int saveId = ShowContinueDataHelp.getContinueCatalogId(mCourseId);
				if(saveId == catalogId){
					ShowContinueDataHelp.resaveDoneTotal(total - done, done,mCourseId);
				}
			}
		}
	};
	
	/**
	 * 继续学习
	 */
	private void clickContinue(){
		Course c = CourseDao.getInstance().getCurCourse();
		
		// Continuing needs a saved record and the selected course to be this fragment's course;
		// the inner check also needs the record to belong to that course, otherwise a no-history
		// toast is shown.
		if(ShowContinueDataHelp.HasCurrentContinueCourse() && c != null && c.getId() == mCourseId){ //当前的公共或者专业课，才能继续
			
			ContinueSpecInfo sci = ShowContinueDataHelp.getContinueInfo();
			if(c != null && c.getId() == sci.getCourseId()){
				// With nothing left, the child catalog opens directly; otherwise the flags are set
				// and the receiver is registered before the exercise starts, so its progress
				// callbacks reach mReceiver.
				if(sci.getRemainCount() == 0){
					//直接跳到下级目录
					geCatalogChildActivity();
				}else{
					Serial serial = new Serial(sci.getBankId(), sci.getCatalogId(), sci.getResultMode(), 
							-1, sci.getSerialMode());
					ShowContinueDataHelp.saveEnterContinueFirstLevels(true);
					mIsEnterDoExersice = true;
					if(mLocalBroadcastManager == null)
						mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
					mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(IExerciseCallbackAction.ACTION_CALLBACK_SERIAL));
					ExerciseManager.from(getActivity()).startExercise(new ExerciseRequireEnter(mCourseId),serial);
				}
			}else{
				ToastHelper.toast("暂无历史记录");
			}
		}
	}
}
