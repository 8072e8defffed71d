/*
 * Registration screen that takes a user name, password and nickname, checks them locally, then
 * asks for an image verification code in a dialog before sending either a plain register-and-login
 * request or a third-party register-bind-and-login request. The same screen also starts Sina and
 * QQ OAuth login; when the third-party login fails with a specific server code, it fetches the
 * third-party nickname and switches itself into register/bind mode. The image code must be fetched
 * before submitting, because the session id held in mVerifyImgEntity goes into the user built for
 * registration. Every successful path ends in afterLogin, which hands the SUCCESS result back to
 * the caller and closes the screen.
 */
package com.nd.up91.view.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.foxykeep.datadroid.base.Request;
import com.nd.up91.base.Config;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.biz.data.entity.VerifyImgEntity;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.biz.data.model.NDValidator;
import com.nd.up91.biz.data.model.UserBuilder;
import com.nd.up91.biz.data.model.UserExactInfo;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.Base64Helper;
import com.nd.up91.core.util.L;
import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.data.operation.BaseOperation;
import com.nd.up91.data.operation.RegisterAndLoginOperation;
import com.nd.up91.data.operation.ThirdOauthLoginOperation;
import com.nd.up91.data.operation.ThirdOauthRegisterBindAndLoginOperation;
import com.nd.up91.data.operation.VerifyCodeGetOperation;
import com.nd.up91.p3.R;
import com.nd.up91.ui.effect.LoaderUtil;
import com.nd.up91.ui.helper.LoaderHelper;
import com.nd.up91.ui.widget.CustomEditText;
import com.nd.up91.ui.widget.ProgressDlg;
import com.nd.up91.view.base.BaseActivity;
import com.nd.up91.view.helper.QQAuthHelper;
import com.nd.up91.view.helper.SinaAuthHelper;
import com.nd.up91.view.widget.RegisterSuccessDlgFragment;
import com.tencent.tauth.TAuthView;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * Every button, including the two inside the verification dialog and the header's right text, is
 * routed to the single onClick below and told apart by view id.
 */
public class RegisterActivity extends BaseActivity
        implements View.OnClickListener, View.OnFocusChangeListener {
    private final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Static, so it is shared by all instances: true from onBaseCreate until onDestroy, the same
     * pattern as LoginActivity.isActive that toLogin reads.
     */
    protected static boolean isActive;
    /**
     * Selectors for validInputValue; each one picks a single NDValidator check.
     */
    private static final int INPUT_VALUE_USER_NAME = 1;
    private static final int INPUT_VALUE_PASSWORD = 2;
    private static final int INPUT_VALUE_NICK_NAME = 3;
    private static final int INPUT_VALUE_VERIFYCODE = 4;

    @Inject(id = R.id.cet_register_username)
    private CustomEditText mCetUserName;
    @Inject(id = R.id.cet_register_password)
    private CustomEditText mCetPassWord;
    @Inject(id = R.id.cet_register_nickname)
    private CustomEditText mCetNickName;
    /**
     * Not injected because it lives in the dialog layout, not the activity layout; bindView looks
     * it up in the inflated dialog view.
     */
    protected EditText mEdtVerifyCode;
    @Inject(id = R.id.btn_register)
    private Button mBtnRegister;
    @Inject(id = R.id.llayout_bindarea)
    private LinearLayout lLayoutBindArea;
    @Inject(id = R.id.llayout_oautharea)
    private LinearLayout lLayoutOauthArea;
    @Inject(id = R.id.btn_sina_login)
    private Button btnSinaLogin;    
    @Inject(id = R.id.btn_qq_login)
    private Button btnQQLogin;

    // dlg layout
    private LayoutInflater inflater;
    private View view;
    private Button btnSubmit;
    private Button btnCancle;
    protected ImageView mIvImage;
    /**
     * Built once in bindView and reused: shown when Register is clicked, dismissed on success or
     * on a failure whose message is not the verification-code error.
     */
    protected Dialog verifyCodeDlg;
    private NDValidator mNdValidator;
    // 新浪登录回调
    private SsoHandler mSsoHandler;    

    /**
     * Compared in onActivityResult so only this request code is forwarded to the Sina SSO handler.
     */
    private final int SINAREQUESTCODE = 32973;
    /**
     * Set only by showRegisterBind; together with thirdUserMapping it picks which request register
     * sends.
     */
    private boolean isThirdOauth;   // 是否来自第三方登录注册

    /**
     * Non-null only between registerQQReceivers and unRegisterQQReceivers, so null doubles as "not
     * registered".
     */
    private QQAuthHelper mQqOauthReceiver;  
    /**
     * Third-party identity, filled from intent extras or by thirdAccountLogin, then passed on to
     * BindActivity or into the register-bind request.
     */
    private String thirdUserKey;
    private int thirdUserMapping;
    private String thirdUserAccessToken;
    private String nickName;

    /**
     * Latest verification image and its session id; doRegisterValidate refuses to build a user
     * while this is null.
     */
    private VerifyImgEntity mVerifyImgEntity;
    
    /**
     * Result code set by afterLogin; any child screen returning it also makes onActivityResult
     * call afterLogin.
     */
    private final int SUCCESS = 1001;
    /**
     * Used for both the LoginActivity and the BindActivity launch; onActivityResult does not tell
     * them apart and looks only at the result code.
     */
    private final int REQUESTCODE = 1000;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        isActive = true;
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.user_register_activity);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        bindHeader(R.id.header);
        mHeader.setCenterText(R.string.txt_btn_register);
        mHeader.setRightText(R.string.login);

        // 绑定 verifyCodeDlg
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view becomes the dialog's content.
        view = inflater.inflate(R.layout.verify_code_dlg, null);
        verifyCodeDlg = new Dialog(this, R.style.banktype_dlg);
        verifyCodeDlg.setContentView(view);

        mEdtVerifyCode = (EditText) view.findViewById(R.id.register_input_verify_code);
        mIvImage = (ImageView) view.findViewById(R.id.iv_verify_code);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        btnCancle = (Button) view.findViewById(R.id.btn_cancle);

        // Starts in plain-register mode; getInfoFromPreAct below may switch it on.
        isThirdOauth = false;
        mNdValidator = new NDValidator();

        // Must run after the dialog views are looked up, since it attaches listeners to
        // mEdtVerifyCode, mIvImage, btnSubmit and btnCancle.
        registerListener();
        // Runs last so showRegisterBind can replace the header text set a few lines above.
        getInfoFromPreAct();

    }

    private void registerListener() {
        mCetUserName.requestFocus();
        mCetUserName.getEditText().setOnFocusChangeListener(this);
        mCetPassWord.getEditText().setOnFocusChangeListener(this);
        mCetNickName.getEditText().setOnFocusChangeListener(this);
        mEdtVerifyCode.setOnFocusChangeListener(this);

        mBtnRegister.setOnClickListener(this);
        lLayoutBindArea.setOnClickListener(this);
        btnSinaLogin.setOnClickListener(this);
        btnQQLogin.setOnClickListener(this);

        mIvImage.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        // The header's right text has id tv_header_right, which onClick maps to toLogin.
        mHeader.setDefaultRightListener(this);
    }

    /**
     * Extras count as a third-party arrival only when the "nicknName" key is present; toBind
     * writes the same four keys, so these screens can pass the identity back and forth.
     */
    private void getInfoFromPreAct() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("nicknName")) {
                thirdUserKey = bundle.getString("userKey");
                thirdUserMapping = bundle.getInt("userMapping");
                thirdUserAccessToken = bundle.getString("useraccesstoken");
                nickName = bundle.getString("nicknName");
                showRegisterBind();
            }
        }
    }

    /**
     * Switches to bind mode: nickname prefilled, OAuth buttons hidden, bind area shown. A null
     * nickName, even with the key present, leaves the plain layout.
     */
    private void showRegisterBind() {
        // 来自第三方登录（XX帐号尚未与91账号进行绑定，可以去绑定...）
        if (null != nickName) {
            isThirdOauth = true;
            mCetNickName.getEditText().setText(nickName.trim());
            mBtnRegister.setText(getString(R.string.register_regist_bind));
            lLayoutOauthArea.setVisibility(View.GONE);
            lLayoutBindArea.setVisibility(View.VISIBLE);
            mHeader.setCenterText(R.string.txt_be_91user);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first drops the QQ receiver; the QQ button registers a new one inside
        // qqOauth, so a receiver lives only from the QQ click until the next click or destroy.
        unRegisterQQReceivers();
        switch (v.getId()) {
            case R.id.btn_register:
                // Short-circuits at the first bad field, e.g. a rejected password means the
                // nickname is never checked; validInputValue has already shown any message.
                if (validInputValue(mCetUserName.getEditText(), INPUT_VALUE_USER_NAME)
                        && validInputValue(mCetPassWord.getEditText(), INPUT_VALUE_PASSWORD)
                        && validInputValue(mCetNickName.getEditText(), INPUT_VALUE_NICK_NAME)) {
                    // The dialog opens at once; its image is filled in later by onRequestSuccess
                    // for VERIFY_CODE.
                    verifyCodeDlg.show();
                    getVerifyCode();
                }
                break;
            case R.id.tv_header_right:
                toLogin();
                break;
            case R.id.btn_sina_login:
                sinaOauth();
                break;
            case R.id.btn_qq_login:
                qqOauth();
                break;
            case R.id.llayout_bindarea:
                // The bind area is only made visible in bind mode, but a null nickName is still
                // caught here with a failure toast.
                if (nickName == null) {
                    ToastHelper.toast(this, getString(R.string.tobind_failure));
                } else {
                    toBind();
                }
                break;
            case R.id.iv_verify_code:
                getVerifyCode();
                break;
            case R.id.btn_submit:
                // 点击dialog 提交按钮
                register();
                break;
            case R.id.btn_cancle:
                verifyCodeDlg.cancel();
                break;

            default:
                break;
        }
    }

    /**
     * If LoginActivity is flagged active this screen just closes; otherwise login is started for a
     * result, so a SUCCESS from it also closes this screen.
     */
    private void toLogin() {
        if (LoginActivity.isActive) {
            finish();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUESTCODE);
        }
    }

    /**
     * The typed code is checked first, then doRegisterValidate builds the user; a null user means
     * a message was already shown and nothing is sent.
     */
    private void register() {
        if (validInputValue(mEdtVerifyCode, INPUT_VALUE_VERIFYCODE)) {
            UserExactInfo userExactInfo = doRegisterValidate();
            // The third-party request is sent only when bind mode is on and the mapping is the QQ
            // or Sina source; any other case falls to the plain register request.
            if (isThirdOauth && (thirdUserMapping == QQAuthHelper.QQ_SOURCE || thirdUserMapping == SinaAuthHelper.SINA_SOURCE)) {
                // 来自第三方 oauth 登录注册页面
                if (null != userExactInfo) {
                    userExactInfo.setUserMapping(thirdUserMapping);
                    userExactInfo.setUserKey(thirdUserKey);
                    userExactInfo.setThirdUserAccessToken(thirdUserAccessToken);
                    ProgressDlg.getInstance(this).showDlg();
                    sendRequest(ThirdOauthRegisterBindAndLoginOperation.createRequest(userExactInfo));
                }
            } else {
                // 纯注册
                if (null != userExactInfo) {
                    ProgressDlg.getInstance(this).showDlg();
                    sendRequest(RegisterAndLoginOperation.createRequest(userExactInfo));
                    // Only the plain path shows a loader on the Register button; beforeRequestEnd
                    // removes it for REGISTER_AND_lOGIN.
                    LoaderHelper.showViewLoader(mBtnRegister, true, false);
                }
            }
        }
    }

    /**
     * The SsoHandler is kept in a field because onActivityResult must forward the SSO result to
     * this same handler.
     */
    private void sinaOauth() {
        Weibo mWeibo = Weibo.getInstance(Config.SINA_WEIBO_APP_KEY, Config.SINA_CALLBACK_URI, Config.SCOPE);
        mSsoHandler = new SsoHandler(this, mWeibo);
        mSsoHandler.authorize(new SinaAuthHelper(this), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	System.out.println("resultcode"+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only for the Sina request code and only if a Sina login was
        // started.
        if (requestCode == SINAREQUESTCODE) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
        // Checked apart from the request code, so a SUCCESS from login, bind or any child started
        // here closes this screen too.
        if (resultCode == SUCCESS) {
        	afterLogin();
        }
    }

    /**
     * The receiver is registered before the QQ auth view starts so its "com.tencent.auth.BROWSER"
     * broadcast is caught; unlike Sina, nothing comes back through onActivityResult.
     */
    private void qqOauth() {
        registerQQReceivers();
        Intent intent = new Intent(this, TAuthView.class);  
        intent.putExtra("client_id", Config.QQ_APP_KEY);  
        // 授权的应用权限
        intent.putExtra("scope", "get_info,get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album");  
        // 显示授权界面的样式
        intent.putExtra("target","_self");  
        // 授权成功后的回调页面
        intent.putExtra("callback", Config.QQ_CALLBACK_URI);
        startActivity(intent);
    }

    private void registerQQReceivers() {
        // The null check keeps the same receiver from being registered twice.
        if (mQqOauthReceiver == null) {
            mQqOauthReceiver = new QQAuthHelper(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.tencent.auth.BROWSER");
            registerReceiver(mQqOauthReceiver, filter);
        }
    }

    /**
     * Nulls the field after unregistering, so calling it again from onClick or onDestroy does
     * nothing.
     */
    public void unRegisterQQReceivers() {
        if (mQqOauthReceiver != null) {
            unregisterReceiver(mQqOauthReceiver);
            mQqOauthReceiver = null;
        }
    }

    /**
     * The first call sends a null session id; later calls send the session id of the last image
     * received, so a refresh carries it.
     */
    private void getVerifyCode() {
        String sessionId = null;
        if (mVerifyImgEntity != null) {
            sessionId = mVerifyImgEntity.getSessionId();
        }

        ProgressDlg.getInstance(this).showDlg();
        sendRequest(VerifyCodeGetOperation.createRequest(sessionId));
    }

    /**
     * Passes the same keys that getInfoFromPreAct reads, and starts for a result so a SUCCESS from
     * binding closes this screen.
     */
    protected void toBind() {
        if (null != nickName) {
            Intent intent = new Intent();
            intent.setClass(this, BindActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("userMapping", thirdUserMapping);
            bundle.putString("userKey", thirdUserKey);
            bundle.putString("useraccesstoken", thirdUserAccessToken);
            bundle.putString("nicknName", nickName);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUESTCODE);
        }
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
        int requestType = request.getRequestType();
        switch (requestType) {
            case BaseOperation.VERIFY_CODE:
                ProgressDlg.getInstance(this).dismissDlg();

                if (resultData != null) {
                    VerifyImgEntity verifyImgEntity = 
                            (VerifyImgEntity) resultData.get("verifyEntity");
                    // A result bundle with no entity gets the placeholder image; the previous
                    // mVerifyImgEntity is kept, and the break leaves the switch.
                    if (verifyImgEntity == null) {
                        setLoadVerifyCodeFailureImg();      
                        ToastHelper.toast(this, getString(R.string.get_verifycode_failure));
                        break;
                    }
                    
                    // Stored before decoding, so its session id is kept even when the entity
                    // carries no image data.
                    mVerifyImgEntity = verifyImgEntity;    
                    if (mVerifyImgEntity.getData() != null) {
                        // 将图片转换成bitmap
                        Bitmap bitmap = Base64Helper.stringtoBitmap(mVerifyImgEntity.getData());
                        mIvImage.setImageBitmap(bitmap);
                    }
                }
                break;
            case BaseOperation.REGISTER_AND_lOGIN:
                // 注册后自动登录
                ProgressDlg.getInstance(this).dismissDlg();
                // Needs both a result bundle and a logged-in client; otherwise only the progress
                // dialog closes and the verification dialog stays open.
                if (resultData != null && 
                        UP91NetApiClient.getInstance().isUserLogin()) {
                    verifyCodeDlg.dismiss();
                    L.d(TAG, "REGISTER_AND_lOGIN success");
                    showRegisterSuccessDlg();
                }
                break;
            case BaseOperation.THIRDOAUTH_REGISTERBIND_AND_LOGIN:
                // 第三方账号注册 绑定 自动登录
                ProgressDlg.getInstance(this).dismissDlg();
                // Unlike the plain path, this one neither checks the result bundle nor checks
                // whether the client is logged in before showing success.
                verifyCodeDlg.dismiss();
                L.d(TAG, "THIRDOAUTH_REGISTERBIND_AND_LOGIN success");
                showRegisterSuccessDlg();
                break;
            case BaseOperation.THIRDOAUTH_LOGIN:
                // 第三方登录
                ProgressDlg.getInstance(this).dismissDlg();
                // A third-party login closes the screen straight away with SUCCESS, with no
                // success dialog.
                if (resultData != null && 
                        UP91NetApiClient.getInstance().isUserLogin()) {
                    L.d(TAG, "THIRDOAUTH_LOGIN success");
                    ToastHelper.toast(this, getString(R.string.login_success));
                    afterLogin();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);

        // A null bundle is treated as no network for every request type; only the progress dialog
        // closes, and the verification dialog and loaders stay as they were.
        if (null == resultData) {
            ToastHelper.toast(this, getString(R.string.no_net_link));
            ProgressDlg.getInstance(this).dismissDlg();
        } else {
            switch (request.getRequestType()) {
                case BaseOperation.VERIFY_CODE:
                    ProgressDlg.getInstance(this).dismissDlg();
                    setLoadVerifyCodeFailureImg();
                    ToastHelper.toast(this, resultData.getString("message"));
                    break;
                case BaseOperation.REGISTER_AND_lOGIN:
                    ProgressDlg.getInstance(this).dismissDlg();
                    String resultMsg = resultData.getString("message");
                    if (null != resultMsg) {
                        ToastHelper.toast(this, resultMsg);
                        // A message equal, after trimming, to the verification-code error string
                        // fetches a new image and keeps the dialog open; any other message closes
                        // the dialog so the form fields can be changed.
                        if (resultMsg.trim().equals(getString(R.string.verifycode_error))) {
                            getVerifyCode();
                            mEdtVerifyCode.setText("");
                        } else {
                            mEdtVerifyCode.setText("");
                            verifyCodeDlg.dismiss();
                        }
                    }
                    break;
                case BaseOperation.THIRDOAUTH_REGISTERBIND_AND_LOGIN:
                    // 第三方登录注册并绑定请求
                    ProgressDlg.getInstance(this).dismissDlg();
                    L.d(TAG, "THIRDOAUTH_REGISTERBIND_AND_LOGIN failure");
                    String iMsg = resultData.getString("message");
                    if (null != iMsg) {
                        ToastHelper.toast(this, iMsg);
                        // Same split as the plain register case, but the message is compared
                        // without trimming.
                        if (iMsg.equals(getString(R.string.verifycode_error))) {
                            getVerifyCode();
                            mEdtVerifyCode.setText("");
                        } else {
                            verifyCodeDlg.dismiss();
                            mEdtVerifyCode.setText("");
                        }
                    }
                    break;
                case BaseOperation.THIRDOAUTH_LOGIN:
                    // 第三方登录请求
                    ProgressDlg.getInstance(this).dismissDlg();
                    String erroeMsg = resultData.getString("message");
                    // The message must split on ':' into exactly two parts, e.g. "400031:text"
                    // gives code "400031" and the toast "text"; any other shape only closes the
                    // progress dialog.
                    if (null != erroeMsg && erroeMsg.split(":").length == 2) {
                        String code = erroeMsg.split(":")[0];
                        System.out.println(code);
                        if (code.equals("400031")) {
                            // 91 账号未注册，跳到注册页面
                            ProgressDlg.getInstance(this).showDlg();
                            ToastHelper.toast(this, erroeMsg.split(":")[1]);
                            if (thirdUserMapping == QQAuthHelper.QQ_SOURCE && null != mQqOauthReceiver) {
                                // qq 第三方登录
                                mQqOauthReceiver.getQQThirdNickName(this, thirdUserAccessToken, thirdUserKey);
                            } else if (thirdUserMapping == SinaAuthHelper.SINA_SOURCE) {
                                // 新浪 第三方登录
                                new SinaAuthHelper(this).getSinaThirdNickName(thirdUserAccessToken, thirdUserKey);
                            } else {
                                ProgressDlg.getInstance(this).dismissDlg();
                            }
                        } else {
                            // Any other code clears thirdUserMapping and shows the whole message.
                            thirdUserMapping = 0;
                            ProgressDlg.getInstance(this).dismissDlg();
                            ToastHelper.toast(this, erroeMsg);
                            
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The user name is read from the input field for the dialog; afterLogin runs only when the
     * user confirms, so the screen stays open until then.
     */
    private void showRegisterSuccessDlg() {
        String userName = mCetUserName.getEditText().getText().toString().trim();
        RegisterSuccessDlgFragment.RegisterConfirmListener mRegisterConfirmListener = 
            new RegisterSuccessDlgFragment.RegisterConfirmListener() {
            @Override
            public void confirm() {
                afterLogin();
            }
        };
        ToastHelper.toast(this, getString(R.string.regist_success));
        RegisterSuccessDlgFragment.newInstance(mRegisterConfirmListener, userName).show(getSupportFragmentManager(), null);
    }

    @Override
    public void beforeRequestEnd(Request request) {
        super.beforeRequestEnd(request);
        switch (request.getRequestType()) {
            case BaseOperation.VERIFY_CODE:                
                LoaderUtil.showViewNoLoader(mIvImage);
                break;
            case BaseOperation.REGISTER_AND_lOGIN:
                LoaderUtil.showViewNoLoader(mBtnRegister);
                break;
            default:
                break;
        }
    }

    /**
     * Placeholder shown when no image entity arrives or the image request fails.
     */
    public void setLoadVerifyCodeFailureImg() {
        mIvImage.setImageResource(R.drawable.ic_pic_none_light);
    }

    /**
     * Stores the third-party identity before sending, because onRequestFailure needs it to fetch
     * the nickname and register uses it for the bind request.
     */
    public void thirdAccountLogin(String thirdUserKey, String thirdUserAccessToken, int thirdUserMapping) {
        this.thirdUserAccessToken = thirdUserAccessToken;
        this.thirdUserKey = thirdUserKey;
        this.thirdUserMapping = thirdUserMapping;
        ProgressDlg.getInstance(this).showDlg();
        sendRequest(ThirdOauthLoginOperation.createRequest(thirdUserKey, thirdUserAccessToken, thirdUserMapping));
    }

    /**
     * Closes the progress dialog opened in onRequestFailure while the nickname was fetched, then
     * enters bind mode.
     */
    public void toRegisterAndBind(String nickName) {
        // 引导用户去注册或绑定91账号
        ProgressDlg.getInstance(this).dismissDlg();
        this.nickName = nickName;
        showRegisterBind();      
    }

    /**
     * Returns null, after a toast, when no image has been fetched yet or when createTempUser
     * throws BizException. Config.PLAT_CODE is parsed as a long, so a non-numeric value would
     * throw NumberFormatException here.
     */
    private UserExactInfo doRegisterValidate() {
        UserExactInfo userExactInfo = null;
        if (null == mVerifyImgEntity) {
            ToastHelper.toast(this, "click picture to fresh please");
        } else {
            String userName = mCetUserName.getEditText().getText().toString().trim();
            String passWord = mCetPassWord.getEditText().getText().toString().trim();
            // This local shadows the field, so the nickname sent is whatever is typed now, even
            // when it differs from the third-party one.
            String nickName = mCetNickName.getEditText().getText().toString().trim();
            String verifyCode = mEdtVerifyCode.getText().toString().trim();
        
            UserBuilder userBuilder = 
                new UserBuilder(userName, passWord, nickName, mVerifyImgEntity.getSessionId(), Long.parseLong(Config.PLAT_CODE), verifyCode);
            try {
                userExactInfo = userBuilder.createTempUser(this, new NDValidator());
            } catch (BizException bizException) {
                ToastHelper.toast(this, bizException.getMessage());
            }
        }
        return userExactInfo;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    /**
     * A validator can reject by returning false, which shows nothing here, or by throwing
     * BizException, which shows its message and focuses the field. An unknown type returns false.
     */
    private boolean validInputValue(EditText cet, int type) {
        String txt = cet.getText().toString().trim();
        boolean flag = false;
        try {
            switch (type) {
                case INPUT_VALUE_USER_NAME:
                    // 用户名验证
                    flag = mNdValidator.validRegisterUserName(txt);
                    break;
                case INPUT_VALUE_PASSWORD:
                    // 密码验证
                    flag = mNdValidator.validRegisterPassWord(txt);
                    break;
                case INPUT_VALUE_NICK_NAME:
                    // 昵称验证
                    flag = mNdValidator.validRegisterNickName(txt);
                    break;
                case INPUT_VALUE_VERIFYCODE:
                    // 验证码验证
                    flag = mNdValidator.validVerifyCode(txt);
                    break;
                default:
                    break;
            }
        } catch (BizException bizException) {
            ToastHelper.toast(this, bizException.getMessage());
            cet.requestFocus();
            return false;
        }
        return flag;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存图片的验证码信息
        super.onSaveInstanceState(outState);
        // The entity is saved only when one has been fetched, under the same "verifyEntity" key
        // used by the request result.
        if (null != mVerifyImgEntity) {
            outState.putSerializable("verifyEntity", mVerifyImgEntity);
        }
    }

    /**
     * The result carries no extras; the SUCCESS code alone tells the caller that a login happened.
     */
    private void afterLogin() {
    	Intent intent = new Intent();
    	setResult(SUCCESS, intent);
    	finish();
    }


    @Override
    protected void onDestroy() {
        // Clears the flag and unregisters the QQ receiver before super, so closing during QQ auth
        // leaves no receiver registered.
        isActive = false;
        unRegisterQQReceivers();
        super.onDestroy();
    }

}
