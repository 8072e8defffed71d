/*
 * Asks AuthProvider to send an SMS code to a mobile number, passing the SmsType by its enum name;
 * HTTP failures throw IOException instead of returning a message.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.nd.hy.android.auth.module.SmsType;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 发送短信验证码：已发送为 null，否则为服务端的提示
 */
public class SmsSendRequest implements Action<String> {
    private final String mobile;
    private final SmsType smsType;

    public SmsSendRequest(String mobile, SmsType smsType) {
        this.mobile = mobile;
        this.smsType = smsType;
    }

    @Override
    public String execute() throws Exception {
        return AuthProvider.INSTANCE.sendSms(mobile, smsType);
    }
}
