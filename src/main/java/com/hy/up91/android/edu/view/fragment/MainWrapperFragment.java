/*
 * Hosts the home screen of a course-learning app: it shows the current course title and puts
 * either a main fragment or a refresh-question fragment into a child container, depending on
 * ViewHelper's refresh-question mode. afterCreate runs a fixed startup sequence: it wires views,
 * loads the course, chooses a fragment, starts background work (error-log upload, server-time
 * sync, profile fetch, learning-source update), registers two broadcast receivers and an activity
 * lifecycle tracker, and starts the downloader. A drawerListeners list fans course-switch events
 * out to the hosted fragment and the host activity. The remind flag read from SettingInfoCache
 * decides whether live-course alarms are scheduled or cancelled when the loader delivers
 * schedules. onResume re-reads the profile and that flag; onDestroy unregisters what afterCreate
 * registered.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.e.j;

import com.hy.up91.android.edu.AppLifecycleTracker;
import com.hy.up91.android.edu.base.config.AppConstants;
import com.hy.up91.android.edu.helper.UserHelper;
import com.hy.up91.android.edu.service.RecentLiveCourseRemindService;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.ViewHelper;
import com.nd.android.lesson.course.cache.PersonalInfoCache;
import com.nd.android.lesson.download.DownloadTableFixer;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.request.LearningSourceRequest;
import com.nd.android.lesson.service.api.request.PersonalInfoRequest;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.ui.dialog.SpecialListDialogFragment;
import com.nd.hy.android.commons.util.BackgroundTask;
import com.nd.hy.android.commons.util.app.AppInfoUtil;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.error.log.LogSendManager;
import com.nd.hy.android.hermes.assist.AssistContext;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.cache.SettingInfoCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.util.ChatHelper;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.NetStateUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.IUpdateListener;
import com.nd.hy.android.hermes.frame.loader.query.SelectionHelper;
import com.up591.android.R;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.ServerTime;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description: 主界面切换集合<br>
 */
public class MainWrapperFragment extends AssistFragment implements View.OnClickListener, LeftDrawerFragment.DrawerListener {
    private final String tag = MainWrapperFragment.class.getSimpleName();

    /**
     * Fragment now shown in the child container; getFragmentType compares against its class, and
     * switchFragment replaces it and swaps it in the listener list.
     */
    private Fragment currentFragment;
    /**
     * Fetched lazily from getChildFragmentManager on the first switchFragment call and reused
     * after that.
     */
    private FragmentManager childFragmentManager;

    /**
     * 头部布局
     */
    RelativeLayout homeHeader;
    /**
     * 标题
     */
    TextView headerTitle;
    /**
     * 课程选择按钮
     */
    TextView courseSwitcher;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_wrapper;
    }

    /**
     * The order matters: currentCourse must be loaded before the fragment is chosen, loaderId must
     * be set before loadLiveSchedules uses it, and loadRemindSetting must run before
     * loadLiveSchedules and initDownloader, because both read remindEnabled or settingInfo.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // Registered first so onDestroy always has a tracker to unregister if the rest of setup
        // has run.
        initActivityCallbacks();

        //初始化视图
        findViews();

        //视图点击绑定
        bindClickListener();

        //课程标题加载
        loadCourseTitle();

        //直播课列表加载器ID
        loaderId = generateLoaderId();

        // The saved state is not used, so a fragment is always created fresh; since
        // currentFragment is still null here, getFragmentType returns "main" or "refresh" and
        // never the empty string.
        initContent(savedInstanceState);

        //异常日志上传
        reportErrorLog();
        //同步服务器访问时间
        syncServerTime();
        //监听网络连接变化
        registerConnectivityReceiver();
        //注册系统时间修改广播
        registerTimeSetReceiver();
        //提醒设置初始化，加载本地数据
        loadRemindSetting();
        //直播课模块相关
        loadLiveSchedules();
        //加载用户信息
        fetchPersonalInfo();
        //更新学习资源来源
        updateLearningSource();

        // A RuntimeException from the downloader setup is taken as a broken download table; the
        // table is repaired and setup is tried once more, and a second failure is not caught.
        try {
            initDownloader();
        } catch (RuntimeException e) {
            //下载表异常时修复后重试
            DownloadTableFixer.fix();
            initDownloader();
        }
    }

    /**
     * Re-checks cached state each time the screen returns, for example after the user changes
     * settings on another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only a missing cached profile triggers a network fetch, and only when the user is not in
        // the unregistered state.
        personalInfo = PersonalInfoCache.get();
        //用户信息为空时重新同步用户信息
        if (personalInfo == null && !AssistModule.INSTANCE.isNoneRegisterState()) {
            fetchPersonalInfo();
        }

        // Uses the key built in loadRemindSetting. If the stored flag now differs from
        // remindEnabled, for example true before and false now, the flag is updated and the loader
        // is restarted, so onUpdate cancels the alarms instead of scheduling them.
        settingInfo = SettingInfoCache.get(remindCacheKey);
        //提醒设置发生变化时重新加载直播课列表
        if (settingInfo != null && remindEnabled != settingInfo.isRemind()) {
            remindEnabled = settingInfo.isRemind();
            loadLiveSchedules();
        }
    }

    /**
     * 视图点击绑定
     */
    private void bindClickListener() {
        courseSwitcher.setOnClickListener(this);
    }

    /**
     * 初始化视图
     */
    private void findViews() {
        headerTitle = findView(R.id.tv_header_title);
        homeHeader = findView(R.id.rl_home_header);
        courseSwitcher = findView(R.id.tv_swicher_course);
        homeHeader = findView(R.id.rl_home_header);
    }

    /**
     * 课程标题加载
     */
    private void loadCourseTitle() {
        // With no current course the header keeps its old text and the course dialog opens, so the
        // user is asked to choose a course on first start.
        currentCourse = UserStudyRecord.getCurrentCourse();

        //在没有选中课程时，自动弹出课程选择对话框
        if (currentCourse != null) {
            headerTitle.setText(currentCourse.getTitle());
        } else {
            showCourseDialog();
        }
    }

    /**
     * 内容初始化
     */
    private void initContent(Bundle savedInstanceState) {
        switchFragment(getFragmentType());
    }

    /**
     * 课程切换收到事件
     */
    @Override
    public void onCourseSwitched() {
        // An empty type means the right fragment is already shown, so only the listeners are told;
        // otherwise a new fragment of the needed kind takes its place, and that fragment starts
        // with the new course.
        loadCourseTitle();
        String newFragmentType = getFragmentType();
        if (TextUtils.isEmpty(newFragmentType)) {
            //无需切换Fragment时，通知各监听者课程已切换
            notifyDrawerListeners();
        } else {
            //需要切换Fragment
            currentFragmentType = newFragmentType;
            switchFragment(currentFragmentType);
        }
    }

    /**
     * 通知数据更新
     */
    private void notifyDrawerListeners() {
        // Iterates over the live list: the current fragment and, once the dialog has been created,
        // the host activity.
        if (null != drawerListeners && !drawerListeners.isEmpty()) {
            for (LeftDrawerFragment.DrawerListener drawerListener : drawerListeners) {
                drawerListener.onCourseSwitched();
            }
        }
    }

    /**
     * These values serve both as the type chosen by getFragmentType and as the fragment tag in the
     * replace transaction.
     */
    private final String fragmentTypeMain = "main";
    private final String fragmentTypeRefresh = "refresh";
    private String currentFragmentType = fragmentTypeMain;

    /**
     * 获取需要切换的Fragment，无需切换时返回空字符串
     */
    private String getFragmentType() {
        // Returns the type to show only when it differs from what is shown. Example: refresh mode
        // on with a MainFragment showing gives "refresh"; refresh mode on with a
        // RefreshQuestionFragment already showing gives "". A null currentFragment always yields a
        // type.
        if (ViewHelper.isRefreshQuestionMode()) {
            if (null == currentFragment) {
                return fragmentTypeRefresh;
            }
            if (currentFragment instanceof MainFragment) {
                return fragmentTypeRefresh;
            }
        }
        if (!ViewHelper.isRefreshQuestionMode()) {
            if (null == currentFragment) {
                return fragmentTypeMain;
            }
            if (currentFragment instanceof RefreshQuestionFragment) {
                return fragmentTypeMain;
            }
        }
        // No switch is needed, and callers test for this with TextUtils.isEmpty.
        return "";
    }

    /**
     * 根据课程类型动态切换fragment
     */
    private void switchFragment(String fragmentType) {
        // The outgoing fragment is taken out of the list first so it no longer gets course-switch
        // events after it has been replaced.
        if (drawerListeners != null) {
            if (drawerListeners.contains(currentFragment)) {
                drawerListeners.remove(currentFragment);
            }
        }

        // Any value other than "main" creates the refresh-question fragment.
        if (fragmentTypeMain.equals(fragmentType)) {
            currentFragment = new com.hy.up91.android.edu.view.fragment.MainFragment();
        } else {
            currentFragment = new com.hy.up91.android.edu.view.fragment.RefreshQuestionFragment();
        }
        // The cast requires both fragment classes to implement DrawerListener; otherwise a
        // ClassCastException is thrown here.
        addDrawerListener((LeftDrawerFragment.DrawerListener) currentFragment);
        if (null == childFragmentManager) {
            childFragmentManager = getChildFragmentManager();
        }
        // commitAllowingStateLoss lets the switch go ahead even after the host state has been
        // saved, as can happen when a course switch arrives late; the transaction may then be lost
        // on restore.
        childFragmentManager.beginTransaction().replace(R.id.fm_fragment_container, currentFragment, fragmentType).commitAllowingStateLoss();
    }

    /**
     * 异常日志上传
     */
    private void reportErrorLog() {
        // Runs off the main thread, because the log sender is set up with the current user's id
        // and name and then uploads the stored logs.
        new BackgroundTask<String>() {
            @Override
            public String call() throws Exception {
                LogSendManager.getInstance().init("" + AppConstants.LOG_APP_ID,
                        AppConstants.LOG_APP_KEY,
                        0,
                        String.valueOf(AssistModule.INSTANCE.getUserState().getUserId()),
                        AssistModule.INSTANCE.getUserState().getUserName());
                LogSendManager.getInstance().getUploader().upload(false);
                return null;
            }
        }.execute();
    }

    //-------------------------直播课提醒设置部分
    private String remindCacheKey;
    /**
     * Defaults to true, so reminders are scheduled when no setting has been saved yet.
     */
    private boolean remindEnabled = true;
    private SettingInfo settingInfo;
    /**
     * Set once in afterCreate and reused, so restartLoader replaces the previous live-schedule
     * loader instead of adding one more.
     */
    private int loaderId;

    /**
     * 提醒设置初始化，加载本地数据
     */
    private void loadRemindSetting() {
        // The key is specific to each user and each cache suffix, so different accounts keep
        // separate remind settings.
        remindCacheKey = "CACHE_IS_REMIDE_LIVE" + AssistModule.INSTANCE.getUserState().getUserId()
                + AssistContext.getInstance().getCacheKeySuffix();

        //加载本地提醒设置
        settingInfo = SettingInfoCache.get(remindCacheKey);
        // With no stored setting, remindEnabled keeps its default of true.
        if (settingInfo != null) {
            remindEnabled = settingInfo.isRemind();
        }
    }

    //-------------------------个人信息相关
    private PersonalInfo personalInfo;

    /**
     * 有网络时加载用户信息并保存到本地，
     * 返回个人信息后初始化小能聊天SDK
     *
     * @see #initServiceChat()
     */
    private void fetchPersonalInfo() {

        // With no network the fetch is skipped completely; onResume will try again while the cache
        // is still empty.
        if (!NetStateUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            return;
        }

        // The request runs on an IO thread and the result is delivered on the main thread.
        PersonalInfoRequest.getPersonalInfo().flatMap(new Func1<BaseEntry<PersonalInfo>, Observable<PersonalInfo>>() {
            @Override
            public Observable<PersonalInfo> call(BaseEntry<PersonalInfo> result) {
                // An error response becomes an exception that goes to the empty error handler, so
                // the cache is left unchanged and chat is not set up.
                result.throwRuntimeExceptionIfError();

                PersonalInfo userInfo = result.getData();
                // Saving here, on the IO thread, means the cache holds the new profile before
                // initServiceChat reads it on the main thread.
                PersonalInfoCache.save(userInfo);
                return Observable.just(userInfo);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PersonalInfo>() {
                    @Override
                    public void call(PersonalInfo personalInfo) {
                        PersonalInfoCache.save(personalInfo);
                        // Chat is set up only after a successful profile fetch, because the chat
                        // display name is built from the cached nickname.
                        initServiceChat();
                    }
                }, new Action1<Throwable>() {
                    // Errors are dropped, which also keeps RxJava from raising an unhandled error.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

    }

    /**
     * 初始化小能聊天SDK并登录
     */
    private void initServiceChat() {
        cn.xiaoneng.l.c_2.a().a(new ServiceChatListener());
        // Uses the app's chat site id and key from AppConstants.
        ChatHelper.initChat(AppContextHolder.getContext(), AppConstants.CHAT_SITE_ID, AppConstants.CHAT_SDK_KEY);
        // The display name is built as name_version_brand_osversion with the dots removed, for
        // example nickname "Tom", app 2.3.1, Android 7.1 gives "Tom_231_<brand>_71".
        StringBuffer userName = new StringBuffer();
        String versionName = AppInfoUtil.getVersionName(AppContextHolder.getContext());
        String release = Build.VERSION.RELEASE;
        String version = versionName.replace(".", "");
        String systemVersion = release.replace(".", "");
        //优先使用昵称，没有昵称时使用用户名
        userName.append(PersonalInfoCache.get() != null
                && !TextUtils.isEmpty(PersonalInfoCache.get().getNickName())
                ? PersonalInfoCache.get().getNickName() : AssistModule.INSTANCE.getUserState().getUserName())
                .append("_").append(version).append("_").append(Build.BRAND).append("_").append(systemVersion);
        // The numeric user id is the chat login id, and the composed string is the display name.
        ChatHelper.login(String.valueOf(UserHelper.getUserId()), userName.toString());
        j chatParams = new j();
        chatParams.a = getString(R.string.home_page);
        chatParams.g = AppConstants.CHAT_SETTING_ID;
        ChatHelper.setChatParams(chatParams);
    }

    //------------------------下载功能相关

    /**
     * 根据设置初始化下载器，并在后台继续关机前未完成的下载
     */
    private void initDownloader() {
        // Downloads over mobile data are blocked and paused only when the setting does not allow
        // them; with no setting, Wi-Fi only is the default.
        if (settingInfo != null) {
            DownloadManager.getInstance().setWifiOnly(!settingInfo.isAllowDownloadRes());
            DownloadManager.getInstance().setPauseOnMobile(!settingInfo.isAllowDownloadRes());
        } else {
            DownloadManager.getInstance().setWifiOnly(true);
            DownloadManager.getInstance().setPauseOnMobile(true);
        }
        // defer makes resumeShutdownDownloads run on the IO thread when subscribed, and not on the
        // calling thread; the subscription has no result or error handler.
        Observable
                .defer(new Func0<Observable<Object>>() {
                    @Override
                    public Observable<Object> call() {
                        resumeShutdownDownloads();
                        return Observable.just((Object) null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * 继续关机前未完成下载的任务
     */
    private void resumeShutdownDownloads() {
        // Paused downloads are resumed only on Wi-Fi, no matter what the mobile-data setting says.
        if (!NetStateUtil.isWifiConnected(AppContextHolder.getContext())) {
            return;
        }
        // Selects tasks paused by a device shutdown whose extraData starts with the current user
        // id and an underscore, so other accounts' tasks are left alone.
        List<DownloadTask> taskList = DownloadTaskDao.query(
                "status = '" + DownloadStatus.STATUS_PAUSE_FOR_SHUTDOWN.name() + "' " +
                        "and extraData LIKE '" + AssistModule.INSTANCE.getUserState().getUserId() + "_%'");
        Log.i("Home", "ShutdownDownloadTask size = " + (taskList == null ? 0 : taskList.size()));
        if (taskList == null || taskList.isEmpty()) {
            return;
        }
        // Auto-start is turned off while the tasks are resumed one by one, then turned back on
        // once the loop ends.
        DownloadManager.getInstance().setAutoStart(false);
        for (DownloadTask task : taskList) {
            DownloadManager.getInstance().resumeTask(task.getTaskId());
        }
        DownloadManager.getInstance().setAutoStart(true);
    }

    //------------------------小能聊天SDK
    private static class ServiceChatListener implements cn.xiaoneng.l.d {
        /**
         * Taken from ChatHelper when the listener is built and played when a message arrives.
         */
        Ringtone ringtone;

        public ServiceChatListener() {
            ringtone = ChatHelper.getRingtone(AppContextHolder.getContext());
        }

        @Override
        public void a(int errcode) {
            Log.d(MainWrapperFragment.class.getSimpleName(), "警告！发生错误（" + errcode + "）！");
        }

        @Override
        public void a(int errcode, String errmsg) {
        }

        /**
         * Plays the ringtone only when the isGetYou flag is false.
         */
        @Override
        public void a(boolean isGetYou, String visitid, String nickname, String msg,
                      String acceptgid, long timeDiff) {
            //收到新消息时播放提示音
            if (!isGetYou) {
                ringtone.play();
            }
        }

        @Override
        public void a(String message, String describe, String chatUid,
                      String currentServiceId, int memCount) {
            // Only logs; no unread marker is set here.
            Log.d(MainWrapperFragment.class.getSimpleName(), "通知HomeActivity显示小能未读消息红点");
        }

        @Override
        public void a(int errorcode, int actionId, String msg,
                      String visitid, String statusLable, String recVid,
                      String FromType, String statusExt) {

        }

        @Override
        public void a(String clickId, String sceneId) {

        }
    }


    //------------------------广播接收器及其他成员
    private ConnectivityReceiver connectivityReceiver;
    private TimeSetReceiver timeSetReceiver;
    private Course currentCourse;
    private List<LeftDrawerFragment.DrawerListener> drawerListeners;
    private AppLifecycleTracker activityCallbacks;

    /**
     * 注册Activity生命周期回调
     */
    private void initActivityCallbacks() {
        // The tracker gets the host activity and is registered on the Application, so it sees the
        // lifecycle of every activity until onDestroy unregisters it.
        activityCallbacks = new AppLifecycleTracker(getActivity());
        getActivity().getApplication().registerActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public void onClick(View v) {
        // The course switcher is the only view with this listener.
        Log.d(tag, "弹出课程选择对话框");
        showCourseDialog();
    }

    /**
     * 显示课程切换对话框
     * {@link SpecialListDialogFragment}
     */
    private void showCourseDialog() {
        // The dialog is created by the creator below and shown with the tag "special_list_dialog"
        // in this fragment's child manager.
        SpecialListDialogFragment.show(getChildFragmentManager(), new SpecialListDialogFragment.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                LeftDrawerFragment leftDrawerFragment = new LeftDrawerFragment();
                // The drawer reports course switches back to this fragment, which reloads the
                // title and forwards them.
                leftDrawerFragment.setDrawerListener(MainWrapperFragment.this);
                // The host activity is added as a listener once, when the dialog is first created.
                if (getActivity() instanceof LeftDrawerFragment.DrawerListener
                        && (drawerListeners == null || !drawerListeners.contains(getActivity()))){
                    // The contains check stops the host activity from being added again each time
                    // the dialog is created.
                    LeftDrawerFragment.DrawerListener listener = (LeftDrawerFragment.DrawerListener)getActivity();
                    addDrawerListener(listener);
                }
                return leftDrawerFragment;
            }
        }, "special_list_dialog");
    }

    /**
     * Creates the list on first use; no duplicate check is made here, so callers must avoid adding
     * the same listener twice.
     */
    private void addDrawerListener(LeftDrawerFragment.DrawerListener mDrawerListener){
        if (null == drawerListeners) {
            drawerListeners = new ArrayList<>();
        }
        drawerListeners.add(mDrawerListener);
    }

    /**
     * 监听网络连接变化的广播类
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Posts the current availability under the name that isNetWorkAvailable receives.
            EventBus.postEvent("IS_NET_WORK_AVAILABLE", NetStateUtil.isNetworkAvailable(context));
        }
    }

    /**
     * 监听网络连接变化广播
     */
    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the system connectivity-change broadcast on the host activity, so it must be
        // unregistered on that same activity in onDestroy.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * 收到总线消息后清除IS_NET_WORK_AVAILABLE事件
     */
    @ReceiveEvents(name = {"IS_NET_WORK_AVAILABLE"})
    private void isNetWorkAvailable(boolean isAvailable) {
        Log.i("linmh", "isNetWorkAvailable:" + isAvailable);
        // Clears the stored sticky event of that name once it has been received.
        EventBus.clearStickyEvents("IS_NET_WORK_AVAILABLE");
    }

    /**
     * 系统时间修改后的广播类
     */
    private class TimeSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A change of the device clock makes the stored server-minus-local offset out of date,
            // so it is fetched again.
            syncServerTime();
        }
    }

    /**
     * 注册系统时间修改广播
     */
    private void registerTimeSetReceiver() {
        timeSetReceiver = new TimeSetReceiver();
        // ACTION_TIME_CHANGED is sent when the user or the system sets the clock.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        getActivity().registerReceiver(timeSetReceiver, intentFilter);

    }

    /**
     * 同步服务器时间
     * 本地时间与服务器时间可能有出入，所以要记录之间的差值
     */
    private void syncServerTime() {

        // defer runs the blocking API call on the IO thread at subscribe time.
        Observable
                .defer(new Func0<Observable<com.up91.android.exercise.base.BaseEntry<ServerTime>>>() {
                    @Override
                    public Observable<com.up91.android.exercise.base.BaseEntry<ServerTime>> call() {
                        return Observable.just(AppClient.INSTANCE.getApi().getServerTime());
                    }
                })
                .flatMap(new Func1<com.up91.android.exercise.base.BaseEntry<ServerTime>, Observable<ServerTime>>() {
                    @Override
                    public Observable<ServerTime> call(com.up91.android.exercise.base.BaseEntry<ServerTime> serverTimeResult) {
                        // Errors go to the empty error handler, so the previous time difference is
                        // kept.
                        serverTimeResult.throwRuntimeExceptionIfError();
                        return Observable.just(serverTimeResult.getDataOrError());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ServerTime>() {
            @Override
            public void call(ServerTime serverTime) {
                if (serverTime != null) {
                    // The offset is server time minus local time. Example: server 12:00:05 and
                    // local 12:00:00 give +5000 ms; a local clock that is ahead gives a negative
                    // value.
                    long timeDifference = DateUtil.parse(serverTime.getTime()).getTime() - System.currentTimeMillis();
                    AssistContext.getInstance().setTimeDifference(timeDifference);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });

    }

    /**
     * 直播课列表数据加载
     */
    private void loadLiveSchedules() {

        // Restricts the loaded live schedules to rows whose uid equals the current user id.
        String[] selectionArgs = new String[1];
        String selection;
        selection = SelectionHelper.buildSelection("uid");
        selectionArgs[0] = AssistModule.INSTANCE.getUserState().getUserId() + "";

        // restartLoader drops the old loader for this id, so onUpdate runs with the current
        // remindEnabled value.
        getActivity().getSupportLoaderManager().restartLoader(loaderId, null,
                new BasicListLoader<>(LiveCourseSchedules.class,
                        new IUpdateListener<List<LiveCourseSchedules>>() {
                            @Override
                            public void onUpdate(List<LiveCourseSchedules> courseSchedulesList) {
                                // An empty result does nothing: existing alarms are neither
                                // scheduled nor cancelled.
                                if (null != courseSchedulesList && courseSchedulesList.size() > 0) {
                                    if (remindEnabled) {
                                        scheduleLiveReminders(courseSchedulesList);
                                    } else {
                                        cancelLiveReminders(courseSchedulesList);
                                    }
                                }
                            }
                        }).withSelection(
                        selection, selectionArgs));
    }

    /**
     * 通过AlarmManager进行定时任务设置，在直播开始前5分钟提醒
     */
    private void scheduleLiveReminders(List<LiveCourseSchedules> liveCourseSchedules) {

        // The schedules are handled one by one, in the same order, on the calling thread.
        if (null != liveCourseSchedules && liveCourseSchedules.size() > 0) {
            Observable.from(liveCourseSchedules).subscribe(new Action1<LiveCourseSchedules>() {
                                             @Override
                                             public void call(LiveCourseSchedules liveCourseSchedules) {
                                                 // Schedules that already have an alarm are skipped,
                                                 // so a repeated load does not set a second alarm.
                                                 if (!liveCourseSchedules.isSetAlarm()) {
                                                     long beginTimeMillis = TimeUtil.toMillis(liveCourseSchedules.getBeginTime());
                                                     long serverTimeMillis = AssistContext.getInstance().getServerTimeMillis();
                                                     // 300000 ms is five minutes. Example: a start at
                                                     // 10:00 with server time 9:52 gives 480000, so an
                                                     // alarm is set; with 9:57 it gives 180000 and the
                                                     // schedule is skipped.
                                                     if (beginTimeMillis - serverTimeMillis >= 300000) {//如果直播开始时间已经在5分钟内了，就不发定时通知了
                                                         // The time left on the server clock is added to the
                                                         // local clock, because the alarm uses the device's
                                                         // wall clock. Example: 480000 minus 300000 sets the
                                                         // alarm 3 minutes from now, which is 5 minutes
                                                         // before the start.
                                                         long triggerAtMillis = System.currentTimeMillis() + (beginTimeMillis - serverTimeMillis - 1000 * 60 * 5);
                                                         AlarmManager alarmManager = (AlarmManager) AppContextHolder.getContext().getSystemService(Context.ALARM_SERVICE);
                                                         Intent live_remind = new Intent(AppContextHolder.getContext(), RecentLiveCourseRemindService.class);

                                                         Bundle bundle = new Bundle();
                                                         // The whole schedule is passed to the remind service
                                                         // as a Serializable extra.
                                                         bundle.putSerializable("RECENT_LIVE_COURSE_REMIND", liveCourseSchedules);
                                                         live_remind.putExtras(bundle);
                                                         live_remind.setAction(AppContextHolder.getContext().getPackageName() + ".recent_course_live_remind");

                                                         // RTC fires on wall-clock time without waking the
                                                         // device. Using the live id as request code,
                                                         // together with FLAG_UPDATE_CURRENT, gives one
                                                         // pending intent per live course, whose extras are
                                                         // replaced when it is set again.
                                                         alarmManager.set(AlarmManager.RTC, triggerAtMillis,
                                                                 PendingIntent.getService(AppContextHolder.getContext(), liveCourseSchedules.getLiveId(), live_remind, PendingIntent.FLAG_UPDATE_CURRENT));

                                                         // Marks the schedule object so the isSetAlarm check
                                                         // skips it if the same object comes through again.
                                                         liveCourseSchedules.setIsSetAlarm(true);
                                                     }
                                                 }
                                             }
                                         }, new Action1<Throwable>() {
                                             @Override
                                             public void call(Throwable throwable) {

                                             }
                                         }
            );

        }
    }

    /**
     * 通过AlarmManager进行定时任务取消，用于直播课通知设置
     */
    private void cancelLiveReminders(List<LiveCourseSchedules> liveCourseSchedules) {
        if (null != liveCourseSchedules && liveCourseSchedules.size() > 0) {

            // Cancels each alarm in the list, whether or not its flag says an alarm was set.
            for (int i = 0, count = liveCourseSchedules.size(); i < count; i++) {
                AlarmManager alarmManager = (AlarmManager) AppContextHolder.getContext().getSystemService(Context.ALARM_SERVICE);

                Intent live_remind = new Intent(getActivity(), RecentLiveCourseRemindService.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("RECENT_LIVE_COURSE_REMIND", liveCourseSchedules.get(i));
                live_remind.putExtras(bundle);
                live_remind.setAction(AppContextHolder.getContext().getPackageName() + ".recent_course_live_remind");
                // This rebuilds the same pending intent that scheduling made: same service, action
                // and request code. Intent matching ignores extras, so this one matches the alarm
                // to be cancelled.
                PendingIntent pending_intent = PendingIntent.getService(AppContextHolder.getContext(), liveCourseSchedules.get(i).getLiveId(), live_remind, PendingIntent.FLAG_UPDATE_CURRENT);

                alarmManager.cancel(pending_intent);
                /*更新数据库*/
                liveCourseSchedules.get(i).setIsSetAlarm(false);
                // The cleared flag is saved, so a later load with reminders on will schedule the
                // alarm again.
                liveCourseSchedules.get(i).save();
            }
            // Stopping the remind service by its component stops any reminder that is already
            // running.
            Intent live_remind = new Intent(getActivity(), RecentLiveCourseRemindService.class);
            getActivity().stopService(live_remind);//停止直播课提醒服务
        }
    }

    /**
     * Sent as is by updateLearningSource; nothing in this class changes it.
     */
    private int sourceType = 1;// 学习资源来源类型

    /**
     * 用户学习资源来源修改
     */
    private void updateLearningSource() {

        // Runs on a background thread with no handling of the result.
        new BackgroundTask<String>() {

            @Override
            public String call() throws Exception {
                LearningSourceRequest.updateSource(sourceType);
                return null;
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        // Receivers and lifecycle callbacks are removed only while the activity is still attached,
        // because each call goes through getActivity.
        if (null != getActivity()) {
            if (null != timeSetReceiver) {
                getActivity().unregisterReceiver(timeSetReceiver);
                timeSetReceiver = null;
            }
            if (null != connectivityReceiver) {
                getActivity().unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
            if (null != activityCallbacks) {
                getActivity().getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
                activityCallbacks = null;
            }
            // super.onDestroy is called inside the attached-activity branch.
            super.onDestroy();
        }

    }
}
