/*
 * Runs the main screen: a sliding pane whose left side lists courses and their modules and whose
 * right side hosts module, message and settings fragments. Startup sends the courses request; its
 * success sends the modules request and, for a logged-in user, the auth request, and each result
 * feeds CourseListPaneAdapter. Selecting a module sets the current location in CourseDao, and
 * onCourseChanged then shows a new or existing fragment under a course/module/user key kept in
 * mFgStackTags. In landscape the pane is pinned open and the right pane is sized to the rest of
 * the screen, while in portrait it can close. Messages load two seconds after binding, and any
 * unread message shows a bubble.
 */
package com.nd.up91.view.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.foxykeep.datadroid.base.Request;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.up91.base.EduPlatformApp;
import com.nd.up91.biz.common.OnUserChangeStateListener;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.biz.data.dto.LoginInfo;
import com.nd.up91.core.base.App;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.model.Course;
import com.nd.up91.data.model.Message;
import com.nd.up91.data.model.MessageType;
import com.nd.up91.data.model.Pac;
import com.nd.up91.data.model.module.Module;
import com.nd.up91.data.model.module.Modules;
import com.nd.up91.data.operation.BaseOperation;
import com.nd.up91.data.operation.GetCourseOauthedStatusOperation;
import com.nd.up91.data.operation.GetCoursesInfoOperation;
import com.nd.up91.data.operation.GetMessageListOperation;
import com.nd.up91.data.operation.GetModulesListOperation;
import com.nd.up91.p3.R;
import com.nd.up91.ui.helper.LoadWrapper;
import com.nd.up91.ui.helper.ThemeManager;
import com.nd.up91.ui.stickylistheaders.StickyListHeadersListView;
import com.nd.up91.ui.widget.CustomHeaderFragment;
import com.nd.up91.ui.widget.ExpandedSlidingPaneLayout;
import com.nd.up91.view.base.BaseActivity;
import com.nd.up91.view.helper.ModuleFragmentGenerator;
import com.nd.up91.view.load.MessageLoadCallback;
import com.nd.up91.view.more.MessageFragment;
import com.nd.up91.view.more.MoreFragment;
import com.nd.up91.view.more.RecommendActivity;
import com.nd.up91.view.user.LoginActivity;
import com.up91.common.AnalyticsModule.umeng.UmengUpdateFacade;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity
              implements View.OnClickListener, OnItemClickListener, OnUserChangeStateListener
                       , CourseDao.OnCurLocationChangedListener, MessageLoadCallback.Callback<List<Message>> {
    /**
     * Set to true only by the retry tap after a failed auth request. While it is true, a second
     * auth failure opens LoginActivity instead of showing the retry message again. Auth success or
     * that redirect sets it back to false.
     */
    boolean                                mReOauthed      = false;

    /**
     * Maps each fragment key to itself; showFgByKey treats a non-null lookup as a fragment already
     * added under that tag. It is cleared along with the fragment stack and saved in
     * onSaveInstanceState.
     */
    private HashMap<String,String>         mFgStackTags    = new HashMap<String,String>();
    /**
     * Module shown last. onCourseChanged compares the new module with it through equals to skip
     * reshowing the same one. Null means nothing is shown, and the next selection then clears the
     * fragment stack first.
     */
    private Module                         mLastModule;
    /**
     * The same id serves initLoader and restartLoader, so a refresh reloads the existing message
     * loader instead of creating a second one.
     */
    private int                            msgLoaderId     = createLoaderId();


    @Inject (id = R.id.content)
    private FrameLayout                    mContent;

    @Inject (id = R.id.left_pane)
    private ViewGroup                      mLeftPane;

    @Inject (id = R.id.sliding_pane_layout)
    private ExpandedSlidingPaneLayout      mSlidingPane;

    @Inject (id = R.id.lv_left_pane)
    private StickyListHeadersListView      mLvLeftPane;

    @Inject (id = R.id.right_pane)
    private LinearLayout                   mRightPane;

    @Inject (id = R.id.tv_recommend)
    private Button                         mTvRecommend;

    @Inject (id = R.id.tv_settings)
    private Button                         mTvSettings;

    @Inject (id = R.id.btn_message)
    private Button                         mBtnMessage;

    @Inject (id = R.id.iv_main_msg_point)
    private View                           mVwMsgPoint;

    @Inject (id = R.id.tv_user)
    private TextView                       mTvUser;

    /**
     * Wraps the left list so it can show loading text, or an error message whose click retries the
     * failed request.
     */
    private LoadWrapper                    mListWrapper;
    private CourseListPaneAdapter          mCourseListPaneAdapter;
    /**
     * Stays null until the delayed first load runs; onMessageRefresh relies on that to skip early
     * refresh events.
     */
    private MessageLoadCallback msgLoadCallback;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        // Both registrations are undone in onDestroy, so neither singleton keeps calling back into
        // a destroyed activity.
        UP91NetApiClient.getInstance().registerUserStateChangeListener(this);
        CourseDao.getInstance().registerChangeCourseListener(this);
        // 检测更新
        UmengUpdateFacade.INSTANCE.updateBackground(this, false);
        initHeaderFg();
        bindListPane();
        bindBtn();

        // Starts the request chain of courses, then modules, then the auth state; each later step
        // is sent from onRequestSuccess.
        getCoursesInfo();

        // Both checks are needed because the nickname is read from the last login info, which is
        // tested for null separately from the login flag.
        if (UP91NetApiClient.getInstance().isUserLogin() && UP91NetApiClient.getInstance().getLastLoginInfo() != null) {
            mTvUser.setText(UP91NetApiClient.getInstance().getLastLoginInfo().getNickName());
        }
        // 两秒后获取消息列表
        mVwMsgPoint.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMessageOnce();
            }
        }, 2000);
    }

    private void loadMessageOnce() {
        msgLoadCallback = new MessageLoadCallback(this, this);
        // initLoader reuses a loader already registered under this id, or creates one with
        // msgLoadCallback; updateData on that callback drives the unread bubble.
        getSupportLoaderManager().initLoader(msgLoaderId, null, msgLoadCallback);
        sendRequest(GetMessageListOperation.createRequest(MessageType.ALL,
                0, null));
    }

    private void getCoursesInfo() {
        // The loader stays visible until onRequestSuccess hides it; a GET_COURSES failure replaces
        // it with a retry message.
        mListWrapper.showLoader("加载课程中...");
        sendRequest(GetCoursesInfoOperation.createRequest(true));
    }

    // 顶部
    private void initHeaderFg() {
        bindHeader(R.id.header_main_home);

        // 左侧按钮展开/收起课程列表
        mHeader.setDefaultLeftRes(ThemeManager.getValueFromTheme(R.attr.drw_header_ic_expand).resourceId);
        mHeader.setCenterText("91UP");
        mHeader.setDefaultLeftListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mSlidingPane.isOpen())
                    mSlidingPane.openPane();
                else
                    mSlidingPane.closePane();
            }
        });
    }

    /**
     * 根据屏幕方向初始化界面
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Orientation setup waits until the window is attached; in portrait the course pane simply
        // starts open.
        initViewAccordingOrientation();
    }

    private void initViewAccordingOrientation() {
        if (isScreenLandscape()) {
            uiFixedInOrientationOfLandScape();
        } else {
            mSlidingPane.openPane();
        }
    }

    private boolean isScreenLandscape() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        // Undoes the two registrations made in bindView.
        UP91NetApiClient.getInstance().cancelUserStateChangeListener(this);
        CourseDao.getInstance().unRegisterChangeCourseListener(this);
        // 必须执行在super.onDestroy()之前
        clearFragmentStack(getSupportFragmentManager());
        super.onDestroy();
    }

    /**
     * 绑定按钮事件
     */
    private void bindBtn() {
        mTvRecommend.setOnClickListener(this);
        mTvSettings.setOnClickListener(this);
        mBtnMessage.setOnClickListener(this);
    }

    private void bindListPane() {

        mListWrapper = new LoadWrapper(mLvLeftPane);
        // remove the slider's grey fade effect
        mSlidingPane.setSliderFadeColor(Color.TRANSPARENT);
        mCourseListPaneAdapter = new CourseListPaneAdapter();
        mLvLeftPane.setOnItemClickListener(this);
        // The empty view shows whenever the adapter reports no rows.
        mLvLeftPane.setEmptyView(findViewById(R.id.empty));
        mLvLeftPane.setDrawingListUnderStickyHeader(true);
        mLvLeftPane.setAreHeadersSticky(true);
        mLvLeftPane.setAdapter(mCourseListPaneAdapter);
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        // The loader is hidden for every request type before the switch, so the auth request's
        // "鉴权中..." text also disappears here.
        super.onRequestSuccess(request, resultData);
        mListWrapper.hideLoader();
        switch (request.getRequestType()) {
        // 获取课程信息
        case BaseOperation.GET_COURSES:
            // The "pacInfo" Pac supplies the course rows. The modules request follows, and the
            // auth request is sent only for a logged-in user. A missing bundle or value is
            // reported with the failure toast.
            if (resultData != null && resultData.getSerializable("pacInfo") != null) {
                // 创建条目并添加
                mCourseListPaneAdapter.setCourses(((Pac) resultData.getSerializable("pacInfo")).getCourses());
                // 获取课程包目录
                getModulesInfo();
                if (UP91NetApiClient.getInstance().isUserLogin()) {
                    // 获取课程包鉴权
                    getOauthState();
                }
            } else {
                ToastHelper.toast(App.getApplication().getString(R.string.get_courses_fail));
            }
            break;
        // 获取课程包目录
        case BaseOperation.GET_MODULES:
            if (resultData != null && resultData.getSerializable("moduleList") != null) {
                ArrayList<Modules> modulesArrayList = (ArrayList<Modules>) resultData
                        .getSerializable("moduleList");
                // The first-launch flag opens the pane once and is then stored as false, so later
                // launches do not force the pane open.
                mCourseListPaneAdapter.setModules(modulesArrayList);
                // 首次使用APP显示
                if (AppStatusHelper.isFirstInApp()) {
                    if (!mSlidingPane.isOpen())
                        mSlidingPane.openPane();
                    AppStatusHelper.setAppUseStatus(false);
                }
                // A guest gets no default selection. For a logged-in user, the auth-success branch
                // below also calls initDefaultLocation.
                if (UP91NetApiClient.getInstance().isUserLogin())
                    mCourseListPaneAdapter.initDefaultLocation();
            } else {
                ToastHelper.toast(App.getApplication().getString(R.string.get_courses_fail));
            }
            break;
        // 课程鉴权
        case BaseOperation.GET_USER_OAUTHED_STATE:
            // Success clears the retry flag, so a later auth failure shows the retry message again
            // instead of redirecting to login.
            mReOauthed = false;
            mCourseListPaneAdapter.initDefaultLocation();
            break;
        default:
            break;
        }
    }

    /**
     * 获取用户课程鉴权
     */
    private void getOauthState() {
        mListWrapper.showLoader("鉴权中...");
        sendRequest(GetCourseOauthedStatusOperation.createRequest());
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        // Each failure shows a message in the list area whose click repeats the same request.
        switch (request.getRequestType()) {
        case BaseOperation.GET_COURSES:
            mListWrapper.showMessage(0, "无法获取课程", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCoursesInfo();
                }
            });
            break;
        case BaseOperation.GET_MODULES:
            mListWrapper.showMessage(0, "无法获取模块失败", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    getModulesInfo();
                }
            });

            break;
        case BaseOperation.GET_USER_OAUTHED_STATE:
            // For example, a first failure shows the retry message. Tapping it sets the flag and
            // resends the request. A second failure then opens LoginActivity and resets the flag.
            if (mReOauthed) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                mReOauthed = false;
            } else {
                mListWrapper.showMessage(0, "鉴权失败,请重试!", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mReOauthed = true;
                        getOauthState();
                    }
                });
            }
            break;
        default:
            break;
        }
    }

    /**
     * 获取章节列表
     */
    private void getModulesInfo() {
        mListWrapper.showLoader("加载模块中...");
        sendRequest(GetModulesListOperation.createRequest());
    }

    @Override
    public void onClick(View v) {
        // Every button first tries to close the pane; closePane does nothing when the pane cannot
        // be closed.
        closePane();
        switch (v.getId()) {
        case R.id.btn_message:
            CourseDao.getInstance().setCurLocation(null, null); // MessageFragment不需要Layer
            // addContent hides the visible fragments and pushes the message fragment onto the back
            // stack under its TAG.
            addContent(new MessageFragment(), MessageFragment.TAG);
            break;
        case R.id.tv_settings:
            CourseDao.getInstance().setCurLocation(null, null);
            toggleSettingDialog();
            break;
        case R.id.tv_recommend:
            gotoRecommend();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mCourseListPaneAdapter != null) {
            // Rows whose item is null are ignored, so only module rows change the location.
            final Module module = (Module) mCourseListPaneAdapter.getItem(position);
            if (module != null) {
                // 在closePane之前获取课程
                final Course course = mCourseListPaneAdapter.getCourseSelect(position);
                closePane();
                // 延迟触发onCourseChanged()
                if (isScreenLandscape()) {
                    // 横屏时不延迟
                    mSlidingPane.post(new Runnable() {
                        public void run() {
                            // Posting defers setCurLocation, and the fragment switch that follows,
                            // until after closePane has been called.
                            CourseDao.getInstance().setCurLocation(course, module);
                        }
                    });
                } else {
                    // 竖屏时延迟
                    mSlidingPane.postDelayed(new Runnable() {
                        public void run() {
                            // In portrait the location change happens 220 ms after the pane starts
                            // closing.
                            CourseDao.getInstance().setCurLocation(course, module);
                        }
                    }, 220);
                }
            }
        }
    }

    public CustomHeaderFragment getHeaderFg() {
        return mHeader;
    }

    /**
     * True for 2000 ms after a back press while the pane is open; a second press within that
     * window exits.
     */
    private boolean isShowExitToast = false;

    @Override
    public void onBackPressed() {
        Ln.d("FragmentStack size:" + getSupportFragmentManager().getBackStackEntryCount());
        // Back first reopens a closed pane. Example: with the pane closed, one press opens it, the
        // next shows the toast, and a third within 2 s finishes and exits the app.
        if (mSlidingPane != null && !mSlidingPane.isOpen()) {
            mSlidingPane.openPane();
        } else {
            if (!isShowExitToast) {
                ToastHelper.toast(this, "继续按返回键退出");
                isShowExitToast = true;
                mSlidingPane.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isShowExitToast = false;

                    }
                }, 2000);
            } else {
                super.onBackPressed();
                EduPlatformApp.getInstance().exit();
            }
        }
    }

    /** @param fragmentToBeAdded 要添加的是Fg是BaseLevelFragment子类 */
    public void replaceContent(BaseLevelsFragment fragmentToBeAdded, String tag) {

        // Cleanning old fragment stack
        FragmentManager fm = getSupportFragmentManager();
        // The old fragments and tags are dropped first. The replace is not added to the back
        // stack, so the back stack is empty afterwards.
        clearFragmentStack(fm);

        // Replace old fragment with the one to be add
        fm.beginTransaction().replace(R.id.content, fragmentToBeAdded).commit();
        mFgStackTags.put(tag, tag);
        Ln.d("FragmentStack size:" + getSupportFragmentManager().getBackStackEntryCount());
    }

    private void clearFragmentStack(FragmentManager fm) {
        // The FragmentManager flags are reset before any commit below.
        resetFragmentManagerStatus(fm);

        List<Fragment> fgList = fm.getFragments();
        if (fgList != null) {
            for (Fragment fg : fgList) {
                // The header fragment is kept, and null entries in the list are skipped.
                if (!(fg instanceof CustomHeaderFragment) && fg != null) {
                    fm.beginTransaction().remove(fg).detach(fg).commit();
                }
            }
        }
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mFgStackTags.clear();
    }

    private void resetFragmentManagerStatus(FragmentManager fm) {

        try {
            // Writes private FragmentManager fields by reflection. mStateSaved is set to false so
            // that commits made after onSaveInstanceState do not throw IllegalStateException, and
            // mActivity is pointed at this activity. A missing field only prints the stack trace,
            // while an access failure is rethrown as RuntimeException.
            Field mStateSaved = fm.getClass().getDeclaredField("mStateSaved");
            mStateSaved.setAccessible(true);
            mStateSaved.setBoolean(fm, false); // 手动使mStateSaved为false
            // 使FragmentManager中mActivity引用切换到当前Activity.
            Field mActivity = fm.getClass().getDeclaredField("mActivity");
            mActivity.setAccessible(true);
            mActivity.set(fm, this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    /** @param fragmentToBeAdded 要添加的是Fg是BaseLevelsFragment子类 */
    public void addContent(BaseLevelsFragment fragmentToBeAdded, String tag) {
        FragmentManager fg = getSupportFragmentManager();
        resetFragmentManagerStatus(fg);

        // 隐藏在上屏的Fragment.
        hideFragmentsExcludeHeaderAndTarget(fg,null);
        FragmentTransaction ft = fg.beginTransaction();
        ft.add(R.id.content, fragmentToBeAdded, tag);
        // Each add becomes one back-stack entry, which clearFragmentStack later pops.
        ft.addToBackStack(null).commit();
        mFgStackTags.put(tag, tag);
        Ln.d("FragmentStack size:" + getSupportFragmentManager().getBackStackEntryCount());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tags and the current course and module are saved together, so onRestoreInstanceState
        // can restore the CourseDao location along with the map.
        outState.putSerializable("fragmentStack", mFgStackTags);
        outState.putSerializable("course", CourseDao.getInstance().getCurCourse());
        outState.putSerializable("module", CourseDao.getInstance().getCurModule());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The location is restored only when the tag map was saved.
        if (savedInstanceState.getSerializable("fragmentStack") != null) {
            mFgStackTags = (HashMap<String, String>) savedInstanceState.getSerializable("fragmentStack");
            CourseDao.getInstance().setCurLocation((Course) savedInstanceState.getSerializable("course"),
                    (Module) savedInstanceState.getSerializable("module"));
        }
    }

    private boolean isGuest() {
        return !UP91NetApiClient.getInstance().isUserLogin();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // This callback receives only configuration changes the activity handles itself; any
        // orientation other than portrait or landscape is just logged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            uiFixedInOrientationPortrait();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            uiFixedInOrientationOfLandScape();
        } else {
            Ln.d("orientation: " + orientation);
        }
    }

    /** 当屏幕方向为竖屏时 */
    private void uiFixedInOrientationPortrait() {
        // In portrait the header toggle is shown again and the pane can be closed and dragged.
        // After 100 ms the right pane is reset to match_parent (-1, -1) in both directions.
        mHeader.getLeftView().setVisibility(View.VISIBLE);
        mSlidingPane.setUserCanClose(true);
        mSlidingPane.setUserUnableDrag(false);
        mSlidingPane.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRightPane.setLayoutParams(new ExpandedSlidingPaneLayout.LayoutParams(-1,-1));
            }
        }, 100);
    }

    /** 当屏幕方向为横屏时,右侧面板宽度为屏宽减去左侧面板宽度 */
    private void uiFixedInOrientationOfLandScape() {
        mHeader.getLeftView().setVisibility(View.GONE);

        mRightPane.post(new Runnable() {
            @Override
            public void run() {
                // A width of 0 means the left pane has not been laid out yet, so the method calls
                // itself and posts again until a width is measured. Example: with a 1280 px
                // display and a 400 px left pane, the right pane becomes 880 px wide and full
                // height (-1).
                int leftPaneWidth = mLeftPane.getWidth();
                if ( leftPaneWidth== 0) {
                    uiFixedInOrientationOfLandScape();
                } else {
                    mRightPane.setLayoutParams(new ExpandedSlidingPaneLayout.LayoutParams(
                            getWindowManager().getDefaultDisplay().getWidth() - leftPaneWidth, -1));

                    if (mSlidingPane != null) {
                        if (!mSlidingPane.isOpen()) {
                            mSlidingPane.openPane();
                        }
                        // The pane is pinned open: the user can neither close nor drag it, and
                        // closePane skips it because canBeClosed is checked there.
                        mSlidingPane.setUserCanClose(false);
                        mSlidingPane.setUserUnableDrag(true);
                    }
                }
            }
        });
    }

    @Override
    public void onUserLogout() {
        // Logout only changes the user label; the course list and fragments stay as they are.
        mTvUser.setText(App.getApplication().getString(R.string.unlogin));
    }

    @Override
    public void onUserLogin(long userId, final LoginInfo loginInfo) {
        if (loginInfo != null) {
            if (mCourseListPaneAdapter != null) {
                // 清除上次用户产生的数据
                mCourseListPaneAdapter.resetDate();
            }
            // runOnUiThread runs the view work at once when already on the UI thread, and posts it
            // otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvUser.setText(loginInfo.getNickName());
                    clearFragmentStack(getSupportFragmentManager());
                    // 等同于初始化数据
                    getCoursesInfo();
                    if (mSlidingPane != null) {
                        mSlidingPane.openPane();
                    }
                }
            });
        }
    }

    @Override
    public void onCourseChanged(Course course, Module module) {
        // The adapter is told of every change, including the null/null reset.
        if (mCourseListPaneAdapter != null) {
            mCourseListPaneAdapter.onCourseChanged(course, module);
        }
        // Trace: with mLastModule null, picking module A clears the stack and shows A. Picking B,
        // which does not equal A, cleans the header, keeps the stack, and shows B with A hidden.
        // Picking A again finds its key and reshows A. Picking the module already shown does
        // nothing.
        if (module == null && course == null) {
            mLastModule = null;
        } else if (mLastModule == null || !mLastModule.equals(module)) {
            // 初始化选中模块,进行顶部处理
            // 把以前显示的模块顶部处理干净.
            cleanRightView();
            // 清空FragmentStack
            if (mLastModule == null) {
                clearFragmentStack(getSupportFragmentManager());
            }
            showFgByKey(course, module);
            mLastModule = module;
        }
    }

    /** 根据当前课程&模块&用户 构成的key显示对应的Fragment */
    private void showFgByKey(Course course, Module module) {
        // The key joins course id, module type and user id with File.separator, so course 12, type
        // T and user 7 give "12/T/7" on Android. It is null when the course or the module is
        // missing.
        String key = genFgKey(course, module);
        if (key == null) {
            Ln.e("key should not be null");
            return;
        }
        String target = mFgStackTags.get(key);
        FragmentManager fm = getSupportFragmentManager();
        resetFragmentManagerStatus(fm);
        // A missing tag, or a tag whose fragment is gone, creates a new fragment from
        // ModuleFragmentGenerator. Otherwise the other fragments are hidden, the found one is
        // shown, and onResumeFg is called on it when it is a BaseLevelsFragment.
        if (target == null) {
            addContent(ModuleFragmentGenerator.getTargetFragment(module), key);
        } else {
            Fragment fg = fm.findFragmentByTag(target);
            if (fg == null) {
                addContent(ModuleFragmentGenerator.getTargetFragment(module), key);
            } else {
                // 把不显示的隐藏
                hideFragmentsExcludeHeaderAndTarget(fm, fg);
                fm.beginTransaction().show(fg).commit();
                if (fg instanceof BaseLevelsFragment) {
                    ((BaseLevelsFragment) fg).onResumeFg();
                }
            }
        }
    }

    private void hideFragmentsExcludeHeaderAndTarget(FragmentManager fm, Fragment targetFragment) {
        List<Fragment> fgList = fm.getFragments();
        if (fgList == null) {
            return;
        }
        for (Fragment fg : fgList) {
            // A transaction is begun for each fragment, but only the ones being hidden are
            // committed. The target, the header and null entries are left untouched.
            FragmentTransaction ft = fm.beginTransaction();
            if (targetFragment != fg && !(fg instanceof CustomHeaderFragment) && fg != null) {
                ft.hide(fg).commit();
            }
        }
    }

    private String genFgKey(Course course, Module module) {
       // Because the user id is part of the key, fragments created for a different user never
       // match.
       return (course!=null&&module!=null)?(course.getId() + File.separator + module.getType() + File.separator + UP91NetApiClient.getInstance().getUserId()):null;
    }

    /** 推荐 */
    private void gotoRecommend() {
        Intent intent = new Intent(this, RecommendActivity.class);
        startActivity(intent);
    }

    private void toggleSettingDialog() {
        // Pushes MoreFragment onto the content back stack under its TAG through addContent.
        addContent(new MoreFragment(),MoreFragment.TAG);
    }

    private void closePane() {

        if (null != mSlidingPane) {

            // close only when the pane is allowed to be closed
            if (mSlidingPane.canBeClosed())
                mSlidingPane.closePane();
        }
    }

    /*-----------------------------------------------------------------------------------------------------*/
    /**
     * Wait to be implemented.
     */
    @Override
    public void onReset() {
    }
    /*-----------------------------------------------------------------------------------------------------*/

    private void cleanRightView() {
        if (mHeader != null) {
            // Removes header items left by the previously shown module before the next fragment is
            // shown.
            mHeader.cleanRightView();
        }
    }

    @ReceiveEvents(name = "eOnMessageListRefresh")
    private void onMessageRefresh() {
        if (msgLoadCallback == null) {
            // The delayed first load has not run yet and will fetch the list itself.
            return;
        }
        // restartLoader discards the loader's current data and loads again into the same callback.
        getSupportLoaderManager().restartLoader(msgLoaderId, null, msgLoadCallback);
    }

    @Override
    public void updateData(List<Message> data) {
        // The first unread message shows the bubble and returns early. When no message is unread,
        // including an empty list, the bubble is hidden.
        for (Message msg : data) {
            if (!msg.isHasRead()) {
                visMessageBubble(View.VISIBLE);
                return;
            }
        }
        visMessageBubble(View.GONE);
    }

    private void visMessageBubble(int vis) {
        // The bubble is set both on the pane's view and on the header toggle button, so it stays
        // visible while the pane is closed.
        mVwMsgPoint.setVisibility(vis);
        mHeader.visDefaultLeftBubble(vis);
    }

}
