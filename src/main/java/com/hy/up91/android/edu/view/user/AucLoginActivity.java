/*
 * Login screen that reads an account and password, posts a login request, and on success returns
 * result code 1000 to its caller and closes; on failure it shows the error and stays open.
 */
package com.hy.up91.android.edu.view.user;

import android.os.Bundle;
import android.view.View;

import com.hy.up91.android.edu.action.LoginRequest;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.CustomEditText;

/**
 * 账号登录界面：以账号和密码登录；成功返回 1000
 */
public class AucLoginActivity extends AssistActivity implements View.OnClickListener {
    /**
     * Result code given to setResult on success; no data intent goes with it.
     */
    private final int loginSuccessCode = 1000;

    private CustomEditText cetAccount;
    private CustomEditText cetPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.edu_activity_auc_login;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        cetAccount = (CustomEditText) findViewById(R.id.cet_login_account);
        cetPassword = (CustomEditText) findViewById(R.id.cet_login_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both fields are trimmed, so surrounding spaces are not sent; empty values are posted as
        // they are, and any rejection arrives through onFail.
        String account = cetAccount.getEditText().getText().toString().trim();
        String password = cetPassword.getEditText().getText().toString().trim();
        postAction(new LoginRequest(account, password, null), new RequestCallback<String>() {
            @Override
            public void onSuccess(String token) {
                setResult(loginSuccessCode);
                // finish runs after setResult so the caller receives the code.
                finish();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }
}
