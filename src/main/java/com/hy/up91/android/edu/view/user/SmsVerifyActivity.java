package com.hy.up91.android.edu.view.user;

import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.up91.p3.R;

/**
 * 短信验证码验证界面
 */
public class SmsVerifyActivity extends AssistActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.edu_activity_sms_verify;
    }
}
