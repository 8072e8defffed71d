/*
 * Drives a mobile-number sign-up screen that can also complete the information of an existing
 * account, chosen by intent flags. afterCreate reads the flags, wires the listeners, then asks the
 * server whether the stored account exists; that answer, or a follow-up login attempt, decides
 * whether the captcha row mRlVerifyCode is shown. The row's visibility is the shared state that
 * later picks the submit path: a RegisterRequest then a VerifyCodeRequest, or a MobileCheckRequest
 * then an SMS send. Both paths end in SmsVerifyActivity, and a result code of 1000 from a started
 * screen closes this one.
 */
package com.hy.up91.android.edu.view.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.hy.up91.android.edu.action.AccountCheckRequest;
import com.hy.up91.android.edu.action.CaptchaRequest;
import com.hy.up91.android.edu.action.LoginRequest;
import com.hy.up91.android.edu.action.MobileCheckRequest;
import com.hy.up91.android.edu.action.RegisterRequest;
import com.hy.up91.android.edu.action.SetLoginSolutionRequest;
import com.hy.up91.android.edu.action.SmsSendRequest;
import com.hy.up91.android.edu.action.VerifyCodeRequest;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.nd.hy.android.auth.module.SmsType;
import com.nd.hy.android.auth.module.UserInfoResult;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.util.code.BitmapCodeUtils;
import com.nd.hy.android.hermes.assist.util.AccountStore;
import com.nd.hy.android.hermes.assist.util.UpNetUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtils;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.CustomEditText;
import com.up91.android.exercise.util.ValidateUtils;

/**
 * 会员注册界面
 */
public class MobileRegisterActivity extends AssistActivity implements TextWatcher, View.OnClickListener {

    /**
     * Set from the IS_INNER_REGISTER extra. When true, the direct-login link is shown, the back
     * icon becomes a close icon, and a successful registration closes the screen without setting a
     * result.
     */
    private boolean isInnerRegister = false;
    /**
     * When true, the header, button text and password hint use the complete-information wording,
     * and the register button always takes the SMS login path, even with the captcha row shown.
     */
    private boolean isCompleteInfo = false;                             // 是否是完善信息
    /**
     * Cache keyed by user id; loadIntentState builds it and reads the current user's entry into
     * userInfo.
     */
    private ObjectCache<Long, UserInfoResult> userInfoCache;
    private UserInfoResult userInfo;

    /**
     * These fields are package-visible rather than private because
     * MobileRegisterActivity$$ViewInjector, in the same package, assigns them directly.
     */
    @InjectView(R.id.cet_register_mobile)
    CustomEditText cetMobile;
    @InjectView(R.id.cet_password)
    CustomEditText cetPassword;
    @InjectView(R.id.cet_verifycode)
    CustomEditText cetVerifycode;
    @InjectView(R.id.btn_register)
    Button btnRegister;
    @InjectView(R.id.pb_loading)
    ProgressBarCircularIndeterminate pbLoading;
    @InjectView(R.id.btn_back)
    ImageView btnBack;
    @InjectView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @InjectView(R.id.ll_direct_login)
    LinearLayout mLLDirectLogin;
    @InjectView(R.id.iv_verifycode)
    ImageView ivVerifycode;
    @InjectView(R.id.iv_eye)
    ImageView ivEye;
    @InjectView(R.id.tv_goto_login)
    TextView tvGotoRegister;
    @InjectView(R.id.tv_exchang_page)
    TextView tvExchangPage;
    /**
     * Holds the captcha input and image. Whether it is VISIBLE decides both the submit path in
     * onClick and whether afterTextChanged demands a captcha before enabling the button.
     */
    @InjectView(R.id.rl_verifycode)
    RelativeLayout mRlVerifyCode;

    /**
     * Result code that onActivityResult treats as a finished registration or login, whatever the
     * request code.
     */
    private final int registerSuccessCode = 1000;
    /**
     * Request codes for the SMS verification and login screens; onActivityResult branches on the
     * result code only.
     */
    private final int smsVerifyRequestCode = 1012;
    private final int loginRequestCode = 1013;
    private boolean passwordVisible = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_register;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The flags must be read before setupViews, which picks icons, texts and listeners from
        // them.
        loadIntentState();
        setupViews();
        checkAccountRegistered();
    }

    private void loadIntentState() {
        Intent intent = getIntent();
        isInnerRegister = intent.getBooleanExtra("IS_INNER_REGISTER", false);
        isCompleteInfo = intent.getBooleanExtra("IS_COMPLETE_INFORMATION", false);
        userInfoCache = new ObjectCache<>(this, "AUC_USER_INFO_CACHE", UserInfoResult.class);
        // The user id from AuthProvider is boxed to Long to match the cache key type.
        userInfo = userInfoCache.get(Long.valueOf(AuthProvider.INSTANCE.getUserId()));
    }

    private void setupViews() {
        if (isInnerRegister) {
            mLLDirectLogin.setVisibility(View.VISIBLE);
            tvGotoRegister.setOnClickListener(this);
        }
        // Either flag swaps in a close icon for the back arrow; the click still only finishes the
        // activity.
        if (isInnerRegister || isCompleteInfo) {
            btnBack.setImageResource(ThemeUtils.getAttrResId(R.attr.ic_header_close));
        }
        btnBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        ivEye.setOnClickListener(this);
        tvExchangPage.setOnClickListener(this);
        // All three inputs share this activity as their TextWatcher, so a change in any of them
        // re-evaluates the register button in afterTextChanged.
        cetMobile.getEditText().addTextChangedListener(this);
        cetPassword.getEditText().addTextChangedListener(this);
        cetVerifycode.getEditText().addTextChangedListener(this);
        cetMobile.setInputType(InputType.TYPE_CLASS_PHONE);
        cetVerifycode.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (isCompleteInfo) {
            tvHeaderTitle.setText(getString(R.string.complete_information));
            btnRegister.setText(getString(R.string.dialog_positive));
            cetPassword.getEditText().setHint(R.string.please_enter_password);
        } else {
            tvHeaderTitle.setText(getString(R.string.register));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_eye:
                cetPassword.getEditText().requestFocus();
                // Flips passwordVisible and switches between a masked and a visible password input
                // type with the matching eye icon. For example, starting hidden, one tap sets the
                // flag true, shows the eye-on icon and reveals the text.
                if (passwordVisible) {
                    passwordVisible = !passwordVisible;
                    ivEye.setImageResource(ThemeUtils.getAttrResId(R.attr.ic_password_eye_off));
                    cetPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordVisible = !passwordVisible;
                    ivEye.setImageResource(ThemeUtils.getAttrResId(R.attr.ic_password_eye_on));
                    cetPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // After the input type changes, the cursor is put back at the end of the text.
                cetPassword.getEditText().setSelection(cetPassword.getEditText().getText().toString().length());
                break;
            case R.id.tv_exchang_page:
                loadVerifyCode();
                break;
            case R.id.btn_register:
                // Inputs are trimmed before validation, so leading or trailing spaces in the
                // password are neither counted nor sent.
                final String mobileStr = cetMobile.getEditText().getText().toString().trim();
                final String pswStr = cetPassword.getEditText().getText().toString().trim();
                final String verifyStr = cetVerifycode.getEditText().getText().toString().trim();
                if (validateInput(mobileStr, pswStr, verifyStr)) {
                    // Registration with a captcha happens only outside complete-info mode and
                    // while the captcha row is visible. Otherwise the mobile number is checked and
                    // a login SMS is sent. The register session id comes from AuthProvider.
                    if (!isCompleteInfo && mRlVerifyCode.getVisibility() == View.VISIBLE) {
                        submitRegistration(mobileStr, pswStr, AuthProvider.INSTANCE.getRegisterUserSessionId(), verifyStr);
                    } else {
                        sendLoginSms(mobileStr, pswStr);
                    }
                }
                break;
            case R.id.tv_goto_login:
                // Opens the login screen, passing on the inner flag and telling it not to offer
                // registration. A result code of 1000 from it is handled in onActivityResult like
                // a registration.
                Intent intent = new Intent(this, AucLoginActivity.class);
                intent.putExtra("IS_INNER_LOGIN", isInnerRegister);
                intent.putExtra("NEED_GO_REGISTER", false);
                startActivityForResult(intent, loginRequestCode);
                break;
        }
    }

    /**
     * 检查账户信息是否已存在
     */
    private void checkAccountRegistered() {
        // Without network only a message is shown. Otherwise the stored user name is checked. A
        // null result shows the row and loads a captcha; the account-been-used text leads to a
        // login attempt; any other text leaves the row as it is. A failure shows the row without
        // loading a captcha.
        if (!UpNetUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.no_network_tip));
        } else {
            String username = AccountStore.getUserName(this);
            postAction(new AccountCheckRequest(username), new RequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (result == null) {
                        mRlVerifyCode.setVisibility(View.VISIBLE);
                        loadVerifyCode();
                    } else if (result.equals(getString(R.string.account_been_used))) {
                        checkLoginStatus();
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    mRlVerifyCode.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 检查登录状态
     */
    final void checkLoginStatus() {
        // Logs in with the stored user name and password. Success with a non-empty access token
        // hides the captcha row, so the register button takes the SMS path. An empty token or a
        // failure shows the row and loads a fresh captcha.
        postAction(new LoginRequest(AccountStore.getUserName(this), AccountStore.getPassword(this), null), new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (TextUtils.isEmpty(AuthProvider.INSTANCE.getUserAccessToken())) {
                            mRlVerifyCode.setVisibility(View.VISIBLE);
                            loadVerifyCode();
                        } else {
                            mRlVerifyCode.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        mRlVerifyCode.setVisibility(View.VISIBLE);
                        loadVerifyCode();
                    }
                }
        );
    }

    /**
     * 登录时检查手机号
     */
    private void sendLoginSms(final String mobileStr, final String pswStr) {
        // A null result from the mobile check lets the number proceed to a login SMS; any non-null
        // result is shown to the user as the reason.
        if (!UpNetUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.no_network_tip));
        } else {
            postAction(new MobileCheckRequest(mobileStr), new RequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            if (result == null) {
                                sendSmsCode(mobileStr, pswStr, SmsType.Login);
                            } else {
                                showMessage(result);
                            }
                        }

                        @Override
                        public void onFail(RequestCallback.RequestError error) {
                            showMessage(error.getMessage());
                        }
                    }
            );
        }
    }

    /**
     * 获取短信验证码
     */
    private void sendSmsCode(final String mobileStr, final String pswStr, final SmsType smsType) {
        // The progress bar runs for the duration of the request and stops on both outcomes. The
        // server's already-sent text counts as success, so the user still reaches
        // SmsVerifyActivity; any other text is shown instead.
        if (!UpNetUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.no_network_tip));
        } else {
            pbLoading.startLoading();
            postAction(new SmsSendRequest(mobileStr, smsType), new RequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            pbLoading.stopLoading();
                            if (result == null || result.equals(getString(R.string.sms_has_send))) {
                                openSmsVerify(mobileStr, pswStr, smsType, null);
                            } else {
                                showMessage(result);
                            }
                        }

                        @Override
                        public void onFail(RequestCallback.RequestError error) {
                            pbLoading.stopLoading();
                            showMessage(error.getMessage());
                        }
                    }
            );
        }
    }

    /**
     * 验证码正确后提交注册信息
     */
    private void submitRegistration(final String mobileStr, final String pswStr, String sessionID, String verifyCodeStr) {
        // Sends the number, session id and captcha. A non-empty result is passed on as the code
        // for verifySmsCodeAndSend. An empty or null result only stops the progress bar.
        if (!UpNetUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.no_network_tip));
        } else {
            pbLoading.startLoading();
            postAction(new RegisterRequest(mobileStr, sessionID, verifyCodeStr),
                    new RequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            pbLoading.stopLoading();
                            if (!TextUtils.isEmpty(result)) {
                                verifySmsCodeAndSend(mobileStr, pswStr, result);
                            }
                        }

                        @Override
                        public void onFail(RequestCallback.RequestError error) {
                            pbLoading.stopLoading();
                            showMessage(error.getMessage());
                        }
                    });
        }
    }

    /**
     * 向服务器发送短信验证码
     */
    private void verifySmsCodeAndSend(final String mobileStr, final String pswStr, final String smsCode) {
        // Verifies the code returned by registration. On a null result or the already-sent text,
        // it opens SmsVerifyActivity in register mode with that code as the mobile token.
        if (!UpNetUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.no_network_tip));
        } else {
            pbLoading.startLoading();
            postAction(new VerifyCodeRequest(smsCode), new RequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    pbLoading.stopLoading();
                    if (result == null || result.equals(getString(R.string.sms_has_send))) {
                        openSmsVerify(mobileStr, pswStr, SmsType.Register, smsCode);
                    } else {
                        showMessage(result);
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    pbLoading.stopLoading();
                    showMessage(error.getMessage());
                }
            });
        }
    }

    /**
     * 跳转至短信验证界面
     */
    private void openSmsVerify(String mobile, String password, SmsType type, String mobileSmsCode) {
        // Packs the values into one Bundle under register_mobile_intent. On the login path
        // mobileSmsCode is null, so mobile_token is stored as null and is_register is false.
        Intent intent = new Intent(this, SmsVerifyActivity.class);
        Bundle bundle = new Bundle();
        boolean isRegister = (type == SmsType.Register);
        bundle.putCharSequence("register_mobile", mobile);
        bundle.putCharSequence("register_password", password);
        bundle.putCharSequence("mobile_token", mobileSmsCode);
        bundle.putBoolean("is_register", isRegister);
        intent.putExtra("register_mobile_intent", bundle);
        startActivityForResult(intent, smsVerifyRequestCode);
    }

    /**
     * 验证用户输入
     */
    private boolean validateInput(String mobile, String password, String verifyCodeStr) {
        // Checks run in order, and only the first failure is reported. The password must be 6 to
        // 12 characters, so "abcde" fails and "abcdef" passes. The captcha may be empty; otherwise
        // it must be exactly 4 characters, so "" and "1234" pass while "123" fails.
        boolean validate = false;
        if (!ValidateUtils.isMobileNumber(mobile)) {
            showMessage(getString(R.string.wrong_phone_number));
        } else if (password.length() < 6 || password.length() > 12) {
            showMessage(getString(R.string.wrong_password));
        } else if (!TextUtils.isEmpty(verifyCodeStr) && verifyCodeStr.length() != 4) {
            showMessage(getString(R.string.wrong_verity_code));
        } else {
            validate = true;
        }
        return validate;
    }

    /**
     * Only resultCode 1000 is handled. The login solution is set to mobile locally by its ordinal
     * and also sent to the server, then the screen closes. An outer caller receives 1000 through
     * setResult; in inner mode no result is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == registerSuccessCode) {
            AuthProvider.INSTANCE.setLoginSolutionType(LoginSolutionType.MOBILE.ordinal());
            postAction(new SetLoginSolutionRequest(LoginSolutionType.MOBILE), new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {

                }

                @Override
                public void onFail(RequestCallback.RequestError error) {

                }
            });
            if (!isInnerRegister) {//内部登录注册登录部用返回值。
                setResult(registerSuccessCode);
            }
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Enables the button when mobile and password are non-empty and, if the captcha row is
     * visible, the captcha too. For example, "13800000000" and "abc" with the row gone enable it,
     * while the same input with the row visible and no captcha leaves it disabled. Lengths here
     * are untrimmed, but validateInput works on trimmed text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (cetMobile.getEditText().getText().toString().length() > 0
                && cetPassword.getEditText().getText().toString().length() > 0
                && (mRlVerifyCode.getVisibility() != View.VISIBLE ? true : cetVerifycode.getEditText().getText().toString().length() > 0)) {
            btnRegister.setEnabled(true);
        } else {
            btnRegister.setEnabled(false);
        }
    }

    /**
     * 加载验证码
     */
    final void loadVerifyCode() {
        // Shows the progress bar by visibility rather than startLoading while a captcha is
        // fetched. A non-empty result is decoded by BitmapCodeUtils into the image. A failure
        // shows the load-fail drawable and the error message. A click on tv_exchang_page calls
        // this again for a new captcha.
        if (!UpNetUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.no_network_tip));
        } else {
            pbLoading.setVisibility(View.VISIBLE);
            postAction(new CaptchaRequest(), new RequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            pbLoading.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(result)) {
                                Bitmap bitmap = BitmapCodeUtils.decodeBitmap(result);
                                ivVerifycode.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFail(RequestCallback.RequestError error) {
                            pbLoading.setVisibility(View.GONE);
                            ivVerifycode.setImageResource(R.drawable.exercise_image_load_fail);
                            showMessage(error.getMessage());
                        }
                    }
            );
        }
    }
}
