/*
 * Screen for the SMS code step: it reads the mobile, password, an optional token and a register
 * flag from the launching intent, then either submits the typed code or asks for a new one. A
 * successful submit returns result code 1000 and closes; a failure of either request shows the
 * error message and leaves the screen open.
 */
package com.hy.up91.android.edu.view.user;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.hy.up91.android.edu.action.SmsSendRequest;
import com.hy.up91.android.edu.action.SmsVerifyRequest;
import com.hy.up91.android.edu.action.VerifyCodeRequest;
import com.nd.hy.android.auth.module.SmsType;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.CustomEditText;

/**
 * 短信验证码验证界面：注册时以验证码建立手机账号并登录，否则以验证码登录；成功返回 1000
 */
public class SmsVerifyActivity extends AssistActivity implements View.OnClickListener {
    /**
     * Result code set on a successful verification, with no data intent.
     */
    private final int verifySuccessCode = 1000;

    private String mobile;
    private String password;
    private String mobileToken;
    private boolean isRegister;
    private CustomEditText cetSmsCode;

    @Override
    protected int getLayoutId() {
        return R.layout.edu_activity_sms_verify;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Every value comes from the bundle stored under "register_mobile_intent"; the caller must
        // put the mobile and password there as CharSequence.
        Bundle bundle = getIntent().getBundleExtra("register_mobile_intent");
        mobile = bundle.getCharSequence("register_mobile").toString();
        password = bundle.getCharSequence("register_password").toString();
        CharSequence token = bundle.getCharSequence("mobile_token");
        // The token is optional: a missing entry leaves mobileToken null.
        mobileToken = token == null ? null : token.toString();
        // getBoolean returns false when the key is absent, which selects the login path.
        isRegister = bundle.getBoolean("is_register");
        cetSmsCode = (CustomEditText) findViewById(R.id.cet_sms_code);
        // Restricts the code field to number input.
        cetSmsCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        findViewById(R.id.btn_sms_submit).setOnClickListener(this);
        findViewById(R.id.tv_sms_resend).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is checked by id; any other click reaching this listener, which
        // here is the resend text, triggers a resend.
        if (view.getId() == R.id.btn_sms_submit) {
            String smsCode = cetSmsCode.getEditText().getText().toString().trim();
            postAction(new SmsVerifyRequest(mobile, password, mobileToken, smsCode, isRegister), new RequestCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    setResult(verifySuccessCode);
                    finish();
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    showMessage(error.getMessage());
                }
            });
        } else {
            // The register code goes again to the registration's mobile, the login code to the mobile.
            Action<String> resend = isRegister ? new VerifyCodeRequest(mobileToken) : new SmsSendRequest(mobile, SmsType.Login);
            postAction(resend, new RequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // A null reply falls back to the standard sent-notice string, so the user gets
                    // a message on every successful resend.
                    showMessage(result == null ? getString(R.string.sms_has_send) : result);
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    showMessage(error.getMessage());
                }
            });
        }
    }
}
