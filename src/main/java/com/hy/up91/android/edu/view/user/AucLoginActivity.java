package com.hy.up91.android.edu.view.user;

import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.up91.p3.R;

/**
 * 账号登录界面
 */
public class AucLoginActivity extends AssistActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.edu_activity_auc_login;
    }
}
