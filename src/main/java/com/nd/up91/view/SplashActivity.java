/*
 * Shows a splash screen that, once the network check passes, may re-login the stored account and
 * then sends the user to the main or guide screen. On a new app version it first logs in again
 * according to the stored previous account type: third-party OAuth, account login (possibly
 * through an image verify-code dialog), or guest. Otherwise it goes straight to loading. Loading
 * runs in an AsyncTask that initialises the API client and waits out a minimum display time. Then
 * a new version shows a four-page image pager whose last page reveals a start button, while other
 * versions navigate at once. Login and third-party results and every request failure end in
 * initAccount, so loading continues whether or not login succeeded.
 */
package com.nd.up91.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.foxykeep.datadroid.base.Request;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.nd.up91.base.Config;
import com.nd.up91.base.EduPlatformApp;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.biz.login.LoginSession;
import com.nd.up91.core.base.App;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.Base64Helper;
import com.nd.up91.core.util.L;
import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.data.deprecate.LoginAccountType;
import com.nd.up91.data.deprecate.User;
import com.nd.up91.data.helper.VersionController;
import com.nd.up91.data.operation.BaseOperation;
import com.nd.up91.data.operation.GetLoginInitVerifyCodeOperation;
import com.nd.up91.data.operation.GetLoginVerifyCodeOperation;
import com.nd.up91.data.operation.LoginOperation;
import com.nd.up91.data.operation.ThirdOauthLoginOperation;
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.ProgressDlg;
import com.nd.up91.view.base.BaseActivity;
import com.nd.up91.view.guider.GuideActivity;
import com.nd.up91.view.guider.ViewPagerAdapter;
import com.nd.up91.view.main.AppStatusHelper;
import com.nd.up91.view.main.MainActivity;
import com.nd.up91.view.widget.NetStateAlarmDlgFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pager, click and animation listener; the animation callbacks below do nothing.
 */
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,Animation.AnimationListener {
    /**
     * Set to true only inside LoadingTask, after client initialisation returns without throwing.
     * It is read in onPostExecute and passed on to GuideActivity.
     */
    private boolean isUserTokenEnable = false;
	
	@Inject(id = R.id.btn_splash_begin)
	private Button mButton;
	@Inject(id = R.id.ly_dot_group_pages)
	private LinearLayout ly;
	@Inject(id = R.id.guide_pages)
	private ViewPager mViewPager;
	private ImageView[] dots;
	/**
	 * Guide page drawables; this length sizes both the dots array and the pager, so ly must hold
	 * at least this many ImageView children.
	 */
	private int[] images = new int[] { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3, R.drawable.guide4 };
	private PagerAdapter mAdapter;

	private Animation buttonAnimation;

    /**
     * Built lazily the first time a verify-code result carries an image, and null before that,
     * which is why the handlers null-check it.
     */
    protected Dialog mVerifyCodeDlg;
    protected EditText mEdtVerifyCode;
    protected ImageView mIvImage;

    private Button mBtnSubmit;
    private Button mBtnCancle;

    /**
     * Filled from the LOGIN_INIT_VERIFYCODE result and passed into the login and verify-code
     * requests; null until that request succeeds.
     */
    private LoginSession mLoginSession;
    private View mDlgView;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        // With no network, the alarm dialog's renew callback calls start later; otherwise start
        // runs immediately.
        if (!NetStateManager.onNet2()) {
            NetStateAlarmDlgFragment.newInstance(mRenewLoginListener)
                    .show(getSupportFragmentManager(), null);
        }else {
            start();
        }
    }

    private NetStateAlarmDlgFragment.RenewLoginListener mRenewLoginListener = new NetStateAlarmDlgFragment.RenewLoginListener() {
        @Override
        public void renewLogin() {
            start();
        }
    };

    /**
	 * 初始化组建及相关动画效果
	 */
	private void initViews() {
		// Called only from LoadingTask.onPostExecute when the version is new, so the pager is
		// built only in that case.
		buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_here);
		mButton.getBackground().setAlpha(150);// 设置半透明背景
		mButton.setVisibility(View.GONE);// 默认是不可见的
		ly.setVisibility(View.VISIBLE);// 默认是可见的
		mButton.setOnClickListener(this);
		initDots();
		initViewPager();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Index 3 is the last of the four guide images; it swaps the dot row for the animated
		// start button.
		if (position == 3) {
			mButton.setVisibility(View.VISIBLE);
			mButton.startAnimation(buttonAnimation);
			ly.setVisibility(View.GONE);
		} else {
			mButton.setVisibility(View.GONE);
			ly.setVisibility(View.VISIBLE);
		}

		// *** set Current point ***//
		for (int i = 0; i < images.length; i++) {

			// A disabled dot marks the current page; for example, position 2 disables dots[2] and
			// enables the other three.
			if (position == i) {
				dots[i].setEnabled(false);
			} else {
				dots[i].setEnabled(true);
			}

		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.btn_splash_begin:
			// Disables the button so a second tap cannot start navigation again before the
			// activity finishes.
			mButton.setEnabled(false);
			mViewPager.beginFakeDrag();
			
			// Goes to the main screen only when the client reports a logged-in user; otherwise it
			// goes to the guide screen.
			if(UP91NetApiClient.getInstance().isUserLogin()){
				this.navi2Page(MainActivity.class, null);
			}else{
				this.navi2Page(GuideActivity.class, null);
			}
			finish();
			break;
        // Tapping the verify-code image asks the server for a new code image.
        case R.id.iv_verify_code:
            getVerifyCode();
            break;
        case R.id.btn_submit:
            // Submit tries to log in only if stored credentials are complete. If doND91Login sends
            // nothing, the verify code was empty, so a toast asks for it. Without credentials, the
            // dialog closes and loading continues without login.
            User.UserInfo userInfo = User.UserInfo.loadUserInfo(this);
            if (null != userInfo && null != userInfo.username
                    && null != userInfo.password) {
                if (!doND91Login()) {
                    ToastHelper.toast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                }
            }else {
                mVerifyCodeDlg.dismiss();
                initAccount();
            }

            break;
        // Cancel closes the dialog and continues loading without logging in.
        case R.id.btn_cancle:
            mVerifyCodeDlg.dismiss();
            initAccount();

        default:
            break;
		}
	}

    private void getVerifyCode() {
        // The progress dialog is closed in beforeRequestEnd, and the new image arrives through
        // onRequestSuccess.
        showProgressDlg();
        sendRequest(GetLoginVerifyCodeOperation.createRequest(mLoginSession));
    }

    private void showProgressDlg() {
        ProgressDlg.getInstance(this).showDlg();
    }


    /**
     * Returns true only when a LOGIN request was actually sent. It dereferences the loaded user
     * info, so callers must have stored credentials. The verify code stays null while no dialog
     * has been created.
     */
    private boolean doND91Login(){
        boolean isLogining = false;
        User.UserInfo userInfo = User.UserInfo.loadUserInfo(this);
        String username = userInfo.username;
        String password = userInfo.password;
        if (null != username && null != password) {
            String valiidateCode = null;
            if (null != mEdtVerifyCode) {
                valiidateCode = mEdtVerifyCode.getText().toString().trim();
            }

            // When the session carries a code image, an empty code blocks the request; for
            // example, input "  " trims to length 0, shows a toast and returns false.
            if (null != mLoginSession && mLoginSession.hasValidateImage()) {
                if (mEdtVerifyCode.getText().toString().trim().length() <= 0) {
                    ToastHelper.toast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                }else{
                    showProgressDlg();
                    sendRequest(LoginOperation.createRequest(username, password, valiidateCode, mLoginSession));
                    isLogining = true;
                }
            }else{
                showProgressDlg();
                sendRequest(LoginOperation.createRequest(username, password, valiidateCode, mLoginSession));
                isLogining = true;
            }

        }

        return isLogining;
    }

	@Override
	protected boolean onCustomResume() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back ends the whole application, not just this screen.
		EduPlatformApp.getInstance().exit();
		super.onBackPressed();
	}

	private void initDots() {

		// Dot i is the i-th child of ly and corresponds to pager page i.
		dots = new ImageView[images.length];

		// 循环取得小点图片
		for (int i = 0; i < images.length; i++) {
			dots[i] = (ImageView) ly.getChildAt(i);
			dots[i].setEnabled(true);
		}
	}

	private void initViewPager() {
		List<View> views = new ArrayList<View>();
		// One full-size ImageView per guide drawable, in the same order as the dots.
		for (int i = 0; i < images.length; i++) {
			ImageView iv = new ImageView(this);
			// do not show the edge of ImageView
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(images[i]);
			views.add(iv);

		}
		mAdapter = new ViewPagerAdapter(views);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		//标记第一个为当前页
		dots[0].setEnabled(false);
	}

    /**
     * A new version re-logs the previous account type before loading; an unchanged version loads
     * directly.
     */
    private void start() {

        if (VersionController.isNewVersion()) {
            LoginAccountType type = User.preparePreAccountType();
            upgradeAccount(type);
        } else {
            initAccount();
        }

    }


    private void initAccount() {
        // The Handler binds to the calling thread's looper; every caller here runs on the UI
        // thread. The 200 ms delay comes before LoadingTask starts.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new LoadingTask().execute();
            }
        }, 200);
    }

    /**
     * Third-party accounts redo OAuth, ND_UP accounts first fetch a login session, and guest or
     * any other type just loads.
     */
    private void upgradeAccount(LoginAccountType type) {

        switch (type) {
            case THIRD_PARTY_LOGIN:
                doThirdOauth();
                break;

            case ND_UP:
                initLoginSession();
                break;

            case GUEST:
                initAccount();
                break;

            default:
                initAccount();
                break;

        }
    }


    private void initLoginSession() {
        showProgressDlg();
        // The result is handled under LOGIN_INIT_VERIFYCODE in onRequestSuccess.
        sendRequest(GetLoginInitVerifyCodeOperation.createRequest());
    }

    /**
     * 三方登录
     */
    private void doThirdOauth() {
        showProgressDlg();
        User.UserInfo userInfo = User.UserInfo
                .loadThidOauthInfos(this);

        // Reuses the stored third-party key, access token and source; the result arrives as
        // THIRDOAUTH_LOGIN.
        sendRequest(ThirdOauthLoginOperation.createRequest(userInfo.userKey,
                userInfo.accessToken, userInfo.source));
    }



    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);

        // Routes each completed request by type; unlisted types fall to default and do nothing.
        switch (request.getRequestType()) {
            // 登录
            case BaseOperation.LOGIN:
                // The success toast shows only if the client reports a logged-in user; loading
                // continues either way.
                if (null != resultData && UP91NetApiClient.getInstance().isUserLogin()) {
                    String accessToken = resultData
                            .getString("token");
                    L.d(TAG, "LOGIN success, accessToken=" + accessToken);
                    ToastHelper.toast(App.getApplication().getString(R.string.login_success));
                }
                // The verify-code dialog may still be open after a successful submit, so it is
                // closed before loading.
                if (null != mVerifyCodeDlg && mVerifyCodeDlg.isShowing()) {
                    mVerifyCodeDlg.dismiss();
                }
                initAccount();

                break;
            // 三方登录
            case BaseOperation.THIRDOAUTH_LOGIN:
                if (null != resultData && UP91NetApiClient.getInstance().isUserLogin()) {
                    String accessToken = resultData
                            .getString("token");
                    L.d(TAG, "THIRDOAUTH_LOGIN success, accessToken=" + accessToken);
                    ToastHelper.toast(App.getApplication().getString(R.string.login_success));
                }
                initAccount();

                break;
            // 获取验证码
            case BaseOperation.LOGIN_INIT_VERIFYCODE:
                ProgressDlg.getInstance(this).dismissDlg();
                // resultData is dereferenced without a null check, so this request type relies on
                // a non-null bundle.
                mLoginSession = (LoginSession) resultData
                        .getSerializable("loginVerifyCode");
                // A session with an image needs user input through the dialog. Without one, login
                // is tried directly, and loading continues if no request could be sent.
                if (null != mLoginSession && mLoginSession.hasValidateImage()) {
                    Bitmap image = Base64Helper.stringtoBitmap(mLoginSession.validateImage);

                    // The dialog and its views are inflated once and reused; later results only
                    // replace the image.
                    if (null == mVerifyCodeDlg) {
                        mVerifyCodeDlg = new Dialog(this, R.style.banktype_dlg);
                        View v = getLayoutInflater().inflate(R.layout.verify_code_dlg, null);
                        mVerifyCodeDlg.setContentView(v);
                        mEdtVerifyCode = (EditText) v.findViewById(R.id.register_input_verify_code);
                        mIvImage = (ImageView) v.findViewById(R.id.iv_verify_code);
                        mBtnSubmit = (Button) v.findViewById(R.id.btn_submit);
                        mBtnCancle = (Button) v.findViewById(R.id.btn_cancle);

                        registerDlgListener();

                    }

                    // The Base64 image decoded above is refreshed on every result, including ones
                    // from a tap on the image.
                    mIvImage.setImageBitmap(image);
                    mVerifyCodeDlg.show();
                }else {
                    if (!doND91Login()) {
                        initAccount();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeRequestEnd(Request request) {
        super.beforeRequestEnd(request);
        // Runs for every request, so each showProgressDlg call is matched here whatever the
        // outcome.
        ProgressDlg.getInstance(this).dismiss();
    }


    private void registerDlgListener() {

        mBtnSubmit.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);

        mIvImage.setOnClickListener(this);
    }


    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        // Any failed request closes an open verify-code dialog and still proceeds to loading, so
        // the splash never stalls on a failed login.
        if (null != mVerifyCodeDlg && mVerifyCodeDlg.isShowing()) {
            mVerifyCodeDlg.dismiss();
        }
        initAccount();
    }

    /**
     * Initialises the API client in the background, keeps the splash visible for at least
     * LOADING_MIN_TIME milliseconds, then picks the next screen.
     */
    private class LoadingTask extends AsyncTask<Void, Void, Void> {

        /**
         * 闪屏界面最短停留时间
         */
        private static final int LOADING_MIN_TIME = 800;

        @Override
        protected Void doInBackground(Void... params) {

            long loadStartTime = System.currentTimeMillis();

            // Toast styling must be changed on the UI thread, so it is posted there from this
            // background thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    ToastHelper.setBGColor(0xCC000000);
                }
            });

            try {
                // The first launch loads stored user info before the client is initialised.
                if (AppStatusHelper.isFirstInApp()) {
                    User.UserInfo.loadUserInfo(App.getApplication());
                }
                UP91NetApiClient.initUp91Client(Config.APP_ENTITY);
                // Reached only when initialisation does not throw. Every exception is printed and
                // swallowed, leaving the flag false.
                isUserTokenEnable = true;

            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (CustomRequestException e) {
                e.printStackTrace();
            } catch (DataException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


            long loadEndTime = System.currentTimeMillis();
            // Pads the splash to the minimum time: 300 ms of work sleeps 500 ms, and 1000 ms of
            // work gives a negative value and no sleep.
            long needSleepTime = LOADING_MIN_TIME
                    - (loadEndTime - loadStartTime);
            if (needSleepTime > 0) {
                try {
                    Thread.sleep(needSleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 第一次升级到当前版本
			if (VersionController.isNewVersion()) {
				// The new-version check runs before the stored version is updated. Otherwise it
				// would report false, and the pager would not be shown.
				initViews();
				VersionController.updateCurrVersion();
			} else {
                VersionController.updateCurrVersion();
                // Main screen only when logged in and initialisation succeeded. Otherwise the
                // guide screen receives the flag so it knows whether the token could be used.
                if(UP91NetApiClient.getInstance().isUserLogin() && isUserTokenEnable){
                    navi2Page(MainActivity.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isUserTokenEnable", isUserTokenEnable);
                    navi2Page(GuideActivity.class, bundle);
                }
			}
        }
    }

	/**
	 * Starts the target activity, copying extras only when a bundle is given, then always finishes
	 * this one.
	 */
	private void navi2Page(Class<? extends Activity> target, Bundle data) {
		Intent intent = new Intent(this, target);
		if (null != data) {
			intent.putExtras(data);
		}
		startActivity(intent);
        finish();

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
