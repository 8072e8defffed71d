/*
 * Offers three ways out. The guest button goes straight to MainActivity, while login and register
 * open their pages for a result and pass on the token flag from the incoming intent. A SUCCESS
 * result from either page also goes to MainActivity, and each way to the main screen finishes this
 * activity.
 */
package com.nd.up91.view.guider;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.p3.R;
import com.nd.up91.view.base.BaseActivity;
import com.nd.up91.view.main.MainActivity;
import com.nd.up91.view.user.LoginActivity;
import com.nd.up91.view.user.RegisterActivity;

/**
 * 未登录时的入口：随便看看、登录或注册。登录或注册成功后进入主界面。
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 登录、注册页成功后的返回值
     */
    private static final int SUCCESS = 1001;
    /**
     * Shared by the login and register pages; onActivityResult looks only at the result code, not
     * at this.
     */
    private static final int REQUESTCODE = 1000;

    @Inject(id = R.id.btn_guide_guest)
    private Button mBtnGuest;
    @Inject(id = R.id.btn_guide_login)
    private Button mBtnLogin;
    @Inject(id = R.id.btn_guide_register)
    private Button mBtnRegister;

    /**
     * True unless the starting intent carries false under IS_USERTOKEN_ENABLE; it is forwarded
     * unchanged to the user pages.
     */
    private boolean isUserTokenEnable = true;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        isUserTokenEnable = getIntent().getBooleanExtra(IS_USERTOKEN_ENABLE, true);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        mBtnGuest.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guide_guest:
                toMain();
                break;
            case R.id.btn_guide_login:
                toUserPage(LoginActivity.class);
                break;
            case R.id.btn_guide_register:
                toUserPage(RegisterActivity.class);
                break;
        }
    }

    private void toUserPage(Class<?> target) {
        Intent intent = new Intent(this, target);
        intent.putExtra(IS_USERTOKEN_ENABLE, isUserTokenEnable);
        startActivityForResult(intent, REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == SUCCESS) {
            toMain();
        }
    }

    private void toMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing means Back from the main screen does not land on this guide again.
        finish();
    }
}
