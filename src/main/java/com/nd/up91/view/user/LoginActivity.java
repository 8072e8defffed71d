/*
 * Drives the login screen: account and password sign-in with an optional image verification code,
 * plus QQ and Sina Weibo third-party sign-in. A login click first fetches a LoginSession through
 * an init request. If that session carries an image, a verification-code dialog is shown;
 * otherwise the login request is sent at once. Requests go out through sendRequest, and their
 * results come back in onRequestSuccess or onRequestFailure, which switch on the request type to
 * update loginSession, the dialog and the button state. Any successful path ends in afterLogin,
 * which returns the SUCCESS result code to the caller and closes the screen.
 */
package com.nd.up91.view.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.foxykeep.datadroid.base.Request;
import com.nd.up91.base.Config;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.biz.data.dto.LoginInfo;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.biz.data.model.NDValidator;
import com.nd.up91.biz.login.LoginSession;
import com.nd.up91.component.db.util.LogUtils;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.Base64Helper;
import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.data.operation.BaseOperation;
import com.nd.up91.data.operation.GetLoginInitVerifyCodeOperation;
import com.nd.up91.data.operation.GetLoginVerifyCodeOperation;
import com.nd.up91.data.operation.LoginOperation;
import com.nd.up91.data.operation.ThirdOauthLoginOperation;
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.CustomEditText;
import com.nd.up91.ui.widget.ProgressDlg;
import com.nd.up91.view.base.BaseActivity;
import com.nd.up91.view.helper.QQAuthHelper;
import com.nd.up91.view.helper.SinaAuthHelper;
import com.tencent.tauth.TAuthView;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Input-type flags for validInputValue; they are only compared as switch labels, never
     * combined as bits.
     */
    private static final int VALID_INPUT_TYPE_USER_NAME = 1;
    private static final int VALID_INPUT_TYPE_USER_PWD = 2;
    private static final int VALID_INPUT_TYPE_USER_VALID_CODE = 4;
    @Inject(id = R.id.cet_login_username)
    private CustomEditText mCetUserName;
    @Inject(id = R.id.cet_login_password)
    private CustomEditText mCetPassword;
    @Inject(id = R.id.btn_login)
    private Button btnLogin;
    @Inject(id = R.id.btn_sina_login)
    private Button btnSinaLogin;
    @Inject(id = R.id.btn_qq_login)
    private Button btnQQLogin;

    private NDValidator mNdValidator;
    protected Dialog verifyCodeDlg;
    private LayoutInflater inflater;
    private View view;
    protected EditText mEdtVerifyCode;
    protected ImageView mIvImage;
    private Button btnSubmit;
    private Button btnCancle;
    private LoginSession loginSession;
    private QQAuthHelper mQqOauthReceiver;
    private SsoHandler mSsoHandler;

    private String thirdUserKey;
    private String thirdUserAccessToken;
    private int thirdUserMapping;
    /**
     * Static so RegisterActivity can see whether a login screen is currently alive; it is set in
     * onBaseCreate and cleared in onDestroy.
     */
    protected static boolean isActive = false;
    
    /**
     * Passed on to RegisterActivity in toRegisterAndBind; getInfoFromPreAct can only turn it from
     * true to false.
     */
    private boolean isUserTokenEnable = true;
    /**
     * 新浪SSO授权的请求码
     */
    private final int SINAREQUESTCODE = 32973;
    /**
     * 登陆后，返回给前个页面的值
     */
    private final int SUCCESS = 1001;
    /**
     * 跳转注册页的请求码
     */
    private final int REQUESTCODE = 1000;
	
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Set before the base setup so the flag is already true while the rest of creation runs.
        isActive = true;
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.user_login_activity);
        getInfoFromPreAct();
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        bindHeader(R.id.header);
        mHeader.setCenterText(R.string.txt_btn_login);
        mHeader.setRightText(R.string.register);

        // The verification-code dialog is inflated once here and reused; later code only swaps its
        // image and shows or dismisses it.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.verify_code_dlg, null);
        verifyCodeDlg = new Dialog(this, R.style.banktype_dlg);
        verifyCodeDlg.setContentView(view);
        mEdtVerifyCode = (EditText) view.findViewById(R.id.register_input_verify_code);
        mIvImage = (ImageView) view.findViewById(R.id.iv_verify_code);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        btnCancle = (Button) view.findViewById(R.id.btn_cancle);

        mNdValidator = new NDValidator();
        // Must run after the injected views are bound, because it writes into the username field.
        loadLastData();
        registerListener();
    }

    private void registerListener() {
        // Only the username field gets this watcher, so the lower-casing in afterTextChanged never
        // touches the password.
        mCetUserName.getEditText().addTextChangedListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        mIvImage.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnSinaLogin.setOnClickListener(this);
        btnQQLogin.setOnClickListener(this);
        mHeader.setDefaultRightListener(this);
    }
    
    /**
     * 获取前个activity传递过来的数据
     */
    private void getInfoFromPreAct(){
    	Intent intent = getIntent();
    	Bundle bundle = intent.getExtras();
    	if(bundle != null){
    		// Bundle.getBoolean returns false for a missing key, so any extras bundle without this
    		// key also disables the flag; with no extras at all the default true stays.
    		boolean flag = bundle.getBoolean("isUserTokenEnable");
    		if(flag == false){
    			isUserTokenEnable = flag;
    		}
    	}
    }

    /**
     * 加载上次成功登录的用户名，便于用户在此登录
     */
    private void loadLastData() {
        // Pre-fills only the last username; the password is never restored.
        LoginInfo loginInfo = UP91NetApiClient.getInstance().getLastLoginInfo();
        if (loginInfo != null && !StringUtils.isEmpty(loginInfo.getUserName())) {
            mCetUserName.getEditText().setText(loginInfo.getUserName());
        }
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, so a QQ receiver left over from an earlier qqOauth call is dropped
        // before any new action; qqOauth registers a fresh one.
        unRegisterQQReceivers();

        switch (v.getId()) {
            case R.id.btn_login:
                // Both fields must pass validation; the && stops after the username fails, so only
                // one error toast and focus change happen.
                if (validInputValue(mCetUserName.getEditText(), VALID_INPUT_TYPE_USER_NAME) && validInputValue(mCetPassword.getEditText(), VALID_INPUT_TYPE_USER_PWD)) {
                    // 先获取loginSession
                    if (loginSession == null){
                    	Log.d(TAG,"loginsession null");
                        // First login attempt: no session exists yet, so the init request decides
                        // in onRequestSuccess whether to show the dialog or log in directly.
                        getInitVerifyCode();
                    } else if (loginSession.hasValidateImage()) {
                    	Log.d(TAG,"loginsession hasValidateImage");
                        Bitmap bitmap = Base64Helper.stringtoBitmap(loginSession.validateImage);
                        mIvImage.setImageBitmap(bitmap);
                        // The stored image is shown right away, and a fresh code is also
                        // requested; when it arrives, the image is replaced.
                        verifyCodeDlg.show();
                        getVerifyCode();
                    } else {
                    	Log.d(TAG,"loginsession not null and has no ValidateImage");
                        doLogin(); 
                    }
                }
                break;
            case R.id.tv_header_right:
                toRegister();
                break;
            case R.id.btn_sina_login:
                sinaOauth();
                break;
            case R.id.btn_qq_login:
                qqOauth();
                break;
            case R.id.iv_verify_code:
                getVerifyCode();
                break;
            case R.id.btn_submit:
                // The dialog's submit button leads here, and doLogin then checks the typed code
                // because the session has an image.
                doLogin();
                break;
            case R.id.btn_cancle:
                verifyCodeDlg.dismiss();
                break;
        }
    }

    /**
     * Only the refresh image is toggled, which blocks a second verification-code request while one
     * is in flight.
     */
    private void switchVerifyCodeClickEnable(boolean flag) {
        mIvImage.setEnabled(flag);
    }
    
    /**
     * 获取初始化验证码
     */
    private void getInitVerifyCode() {
        switchStatusBeforeLogin(false);
        sendRequest(GetLoginInitVerifyCodeOperation.createRequest());
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        ProgressDlg.getInstance(this).showDlg();
        switchVerifyCodeClickEnable(false);
        sendRequest(GetLoginVerifyCodeOperation.createRequest(loginSession));
    }

    private void doLogin() {
        String userName = mCetUserName.getEditText().getText().toString().trim();
        String pwd = mCetPassword.getEditText().getText().toString().trim();
        String verifyCode = mEdtVerifyCode.getText().toString().trim();
        // The code field is validated only when the session asks for an image; otherwise its text,
        // possibly empty, is still sent with the request.
        boolean b = loginSession.hasValidateImage() ? validInputValue(mEdtVerifyCode, VALID_INPUT_TYPE_USER_VALID_CODE) : true;
        if (b) {
            switchStatusBeforeLogin(false);
            sendRequest(LoginOperation.createRequest(userName, pwd, verifyCode, loginSession));
        }
    }
    
    /**
     * 登录前切换登录功能是否可用
     * 
     * @param enable
     */
    private void switchStatusBeforeLogin(boolean enable) {
        // While the dialog is up, disabling is skipped, so the main screen keeps its enabled state
        // and its button text; re-enabling always goes through.
        if (verifyCodeDlg.isShowing() && !enable) {
            return;
        }
        btnLogin.setEnabled(enable);
        btnQQLogin.setEnabled(enable);
        btnSinaLogin.setEnabled(enable);
        // The header buttons are locked too, so the user cannot leave or open registration
        // mid-request.
        mHeader.getLeftView().setEnabled(enable);
        mHeader.getRightView().setEnabled(enable);
        if (enable) {
            btnLogin.setText(R.string.txt_btn_login);
        } else {
            btnLogin.setText(R.string.txt_btn_loging);
        }
    }
    
    /**
     * 新浪微博OAUTH认证
     */
    private void sinaOauth() {
        Weibo weibo = Weibo.getInstance(Config.SINA_WEIBO_APP_KEY,
                Config.SINA_CALLBACK_URI, Config.SCOPE);
        mSsoHandler = new SsoHandler(this, weibo);
        // The SSO flow reports back through onActivityResult, which forwards the matching request
        // code to this handler.
        mSsoHandler.authorize(new SinaAuthHelper(LoginActivity.this), null);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // sina oauth处理返回值
        if (requestCode == SINAREQUESTCODE) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
        // A child screen such as registration that finishes with SUCCESS also closes this screen,
        // passing SUCCESS on to its own caller.
        if (resultCode == SUCCESS) {
            afterLogin();
        }
    }
    
    private void toRegister() {
        // If a registration screen is already alive, this screen just finishes instead of stacking
        // a second registration screen.
        if (RegisterActivity.isActive) {
            finish();
        } else {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivityForResult(intent,REQUESTCODE);
        }
    }
    
    /**
     * QQ OAUTH 认证 注册qq Os行为广播接收器
     */
    private void qqOauth() {
        // The receiver is registered before the auth screen starts, so its broadcast is not
        // missed.
        registerQQReceivers();
        Intent intent = new Intent(this, TAuthView.class);
        intent.putExtra("client_id", Config.QQ_APP_KEY);
        intent.putExtra("scope", "get_info,get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album");
        intent.putExtra("target", "_self");
        intent.putExtra("callback", Config.QQ_CALLBACK_URI);
        startActivity(intent);
    }
    
    private void registerQQReceivers() {
        // Guarded so that repeated calls never register a second receiver; the field being null
        // means nothing is registered.
        if (mQqOauthReceiver == null) {
            mQqOauthReceiver = new QQAuthHelper(this);
            IntentFilter itFilter = new IntentFilter();
            itFilter.addAction("com.tencent.auth.BROWSER");
            registerReceiver(mQqOauthReceiver, itFilter);
        }
    }

    /** 反注册QQ Os行为广播接收器 */
    public void unRegisterQQReceivers() {
        if (mQqOauthReceiver != null) {
            unregisterReceiver(mQqOauthReceiver);
            // Cleared so that registerQQReceivers can register again, and so a second unregister
            // call does nothing.
            mQqOauthReceiver = null;
        }
    }
    
    /**
     * 第三方登录
     * 
     * @param thirdUserKey
     * @param thirdUserAccessToken
     * @param thirdUserMapping
     */
    public void thirdAccountLogin(final String thirdUserKey, final String thirdUserAccessToken, final int thirdUserMapping) {
        // The three values are kept so that a failed third-party login can look up a nickname and
        // pass them on in toRegisterAndBind.
        this.thirdUserAccessToken = thirdUserAccessToken;
        this.thirdUserKey = thirdUserKey;
        this.thirdUserMapping = thirdUserMapping;
        sendRequest(ThirdOauthLoginOperation.createRequest(thirdUserKey, thirdUserAccessToken, thirdUserMapping));
    }
    
    /**
     * Undoes the disabling done before each request type, so the user can retry after a failure.
     */
    private void handleViewsOnFail(int requestType) {
        switch (requestType) {
            case BaseOperation.LOGIN: // 登录
                switchStatusBeforeLogin(true);
                break;
            case BaseOperation.THIRDOAUTH_LOGIN: // 第三方OAUTH登录
                switchStatusBeforeLogin(true);
                break;
            case BaseOperation.LOGIN_VERIFYCODE: // 获取验证码
                switchVerifyCodeClickEnable(true);
                break;
            case BaseOperation.LOGIN_INIT_VERIFYCODE: // 获取初始化验证码
                switchStatusBeforeLogin(true);
                break;
        }
    }
    
    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        ProgressDlg.getInstance(this).dismissDlg();
        handleViewsOnFail(request.getRequestType());
        // A null result bundle is treated as having no network; the UI has already been restored
        // above.
        if (resultData == null) {
            ToastHelper.toast(this, getString(R.string.no_net_link));
            return;
        }
        String errorMsg = resultData.getString("message");

        LogUtils.d("onRequestFailure,requestType:" + request.getRequestType());
        switch (request.getRequestType()) {
            case BaseOperation.LOGIN_INIT_VERIFYCODE: // 获取初始化验证码
                ToastHelper.toast(this, errorMsg);
                break;
            case BaseOperation.LOGIN_VERIFYCODE: // 获取验证码
                ToastHelper.toast(this, errorMsg);
                break;
            case BaseOperation.LOGIN: // 登录
                if (errorMsg == null) {
                    errorMsg = getString(R.string.login_failure);
                }
                // The old code is always cleared because any login failure leaves it unusable.
                mEdtVerifyCode.setText("");
                // A verification-code error fetches a new image, which stays in the open dialog;
                // the toast appears only if the dialog is visible. Any other error closes the
                // dialog.
                if (verifyCodeMistake(errorMsg)) {
                    getVerifyCode();
                    if (verifyCodeDlg.isShowing()) {
                        ToastHelper.toast(this, errorMsg);
                    }
                } else {
                    verifyCodeDlg.dismiss();
                    ToastHelper.toast(this, errorMsg);
                }
                break;

                // 第三方OAUTH登录
            case BaseOperation.THIRDOAUTH_LOGIN:
                // Only messages with exactly one colon are handled. For example, "CODE:text"
                // splits into two parts; messages without a colon show no toast at all.
                if (errorMsg != null && errorMsg.split(":").length == 2) {
                    String errCode = errorMsg.split(":")[0];
                    // For this error code, the text after the colon is shown and a nickname lookup
                    // starts for the matching provider. Any other code shows the full message.
                    if ("400031".equals(errCode)) {
                        ToastHelper.toast(this, errorMsg.split(":")[1]);
                        // 20: QQ
                        if (thirdUserMapping == QQAuthHelper.QQ_SOURCE) {
                            if (mQqOauthReceiver != null) {
                                mQqOauthReceiver.getQQThirdNickName(LoginActivity.this, thirdUserAccessToken, thirdUserKey);
                            }
                        }
                        // 10: 新浪微博
                        if (thirdUserMapping == SinaAuthHelper.SINA_SOURCE) {
                            SinaAuthHelper sinaOauthReceiver = new SinaAuthHelper(LoginActivity.this);
                            sinaOauthReceiver.getSinaThirdNickName(thirdUserAccessToken, thirdUserKey);
                        }
                    } else {
                        ToastHelper.toast(this, errorMsg);
                    }
                }

                break;
        }

    }

    /**
     * A plain substring test for the server's Chinese "verification code incorrect" text; a
     * different wording would not be recognised.
     */
    private boolean verifyCodeMistake(String errorMsg) {
        return errorMsg.indexOf("验证码不正确") != -1;
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
        ProgressDlg.getInstance(this).dismissDlg();
        LogUtils.d("onRequestSuccess,requestType:" + request.getRequestType());
        switch (request.getRequestType()) {
            case BaseOperation.LOGIN_VERIFYCODE: // 获取验证码
                switchVerifyCodeClickEnable(true);
                // The verification-code request replaces loginSession wholesale. If the bundle
                // lacks the key, the session becomes null and the next login click starts over
                // with an init request.
                loginSession = (LoginSession) resultData.getSerializable("loginVerifyCode");
                if (loginSession != null) {
                    Log.d(TAG, "loginSession validateImage=" + loginSession.validateImage + " " + loginSession.code);
                    if (loginSession.hasValidateImage()) {
                        Bitmap bitmap = Base64Helper.stringtoBitmap(loginSession.validateImage);
                        mIvImage.setImageBitmap(bitmap);
                        verifyCodeDlg.show();
                    }
                }
                break;
            case BaseOperation.LOGIN: // 登录
                switchStatusBeforeLogin(true);
                // The result alone is not trusted; the shared API client must also report a
                // logged-in user before afterLogin runs.
                if (resultData != null && UP91NetApiClient.getInstance().isUserLogin()) {
                    Log.d(TAG, "LOGIN success");
                    ToastHelper.toast(this, getString(R.string.login_success));
                    afterLogin();
                }
                break;
            case BaseOperation.THIRDOAUTH_LOGIN: // 第三方OAUTH登录
                switchStatusBeforeLogin(true);
                if (resultData != null && UP91NetApiClient.getInstance().isUserLogin()) {
                    Log.d(TAG, "THIRDOAUTH_LOGIN success");
                    ToastHelper.toast(this, getString(R.string.login_success));
                    afterLogin();
                }
                break;
            case BaseOperation.LOGIN_INIT_VERIFYCODE: // 获取初始化验证码，无需验证码时直接登录
                switchVerifyCodeClickEnable(true);
                // Here resultData is read without a null check, unlike the LOGIN branches above.
                loginSession = (LoginSession) resultData.getSerializable("loginVerifyCode");
                if (loginSession != null) {
                    Log.d(TAG, "loginSession validateImage return,loginSession code=" + loginSession.code);
                    if (loginSession.hasValidateImage()) {
                        Bitmap bitmap = Base64Helper.stringtoBitmap(loginSession.validateImage);
                        mIvImage.setImageBitmap(bitmap);
                        // The main screen is re-enabled before the dialog is shown, because
                        // switchStatusBeforeLogin(true) is not blocked by the dialog guard, while
                        // later disabling is.
                        switchStatusBeforeLogin(true);
                        verifyCodeDlg.show();
                    } else {
                        // No image is needed, so login proceeds immediately with the fields
                        // already validated in onClick.
                        doLogin();
                    }
                }
                break;

        }
    }
    
    /**
     * Public so the third-party helpers can call it. It hands the stored third-party values and
     * the given nickname to registration, and any SUCCESS coming back goes through
     * onActivityResult.
     */
    public void toRegisterAndBind(String thirdNickName) {
        ProgressDlg.getInstance(this).dismissDlg();
        Intent intent = new Intent();
        intent.setClass(this, RegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("userMapping", thirdUserMapping);
        bundle.putString("userKey", thirdUserKey);
        bundle.putString("useraccesstoken", thirdUserAccessToken);
        bundle.putString("nicknName", thirdNickName);
        bundle.putBoolean("isUserTokenEnable", isUserTokenEnable);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * Each validator either returns a boolean or throws BizException. On a throw, its message is
     * shown and the field is focused; an unknown flag yields false.
     */
    private boolean validInputValue(EditText et, int typeFlag) {
        switch (typeFlag) {
            case VALID_INPUT_TYPE_USER_NAME:
                try {
                    return mNdValidator.validLoginUserName(et.getText().toString().trim());
                } catch (BizException e) {
                    ToastHelper.toast(this, e.getMessage());
                    et.requestFocus();
                    return false;
                }
            case VALID_INPUT_TYPE_USER_PWD:
                try {
                    return mNdValidator.validLoginPassWord(et.getText().toString().trim());
                } catch (BizException e) {
                    ToastHelper.toast(this, e.getMessage());
                    et.requestFocus();
                    return false;
                }
           case VALID_INPUT_TYPE_USER_VALID_CODE:
                try {
                    return mNdValidator.validVerifyCode(et.getText().toString().trim());
                } catch (BizException e) {
                    ToastHelper.toast(this, e.getMessage());
                    et.requestFocus();
                    return false;
                }
        }
        return false;
    }
    
    // 登录成功后给前activity传递返回值
    private void afterLogin() {
        Intent intent = new Intent();
        // The SUCCESS code, not RESULT_OK, is what the caller must check for.
        setResult(SUCCESS, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        // Unregisters here as well, so a receiver left from qqOauth does not outlive the activity.
        unRegisterQQReceivers();
        super.onDestroy();
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable edt) {
        try {
            String temp = edt.toString();
            // Only the last character is examined. An empty field makes substring throw, and the
            // catch below swallows it, so deleting all text is harmless.
            String tem = temp.substring(temp.length() - 1, temp.length());
            char[] temC = tem.toCharArray();
            int te = temC[0];
            // 转成小写
            if (!(tem.equals(".") || tem.equals("@") || (te >= 97 && te <= 122))) {
                if (te >= 65 && te <= 90) {
                    // The replace fires afterTextChanged again, but the new last character is
                    // lower case, so the second pass makes no change and stops.
                    edt.replace(temp.length() - 1, temp.length(), ((char) (te + 32) + "").toLowerCase());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
