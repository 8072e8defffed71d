/*
 * Action that fetches the verify-code image entity for registration, keyed by the stored session
 * id and using the application context.
 */
package com.nd.hy.up91.sdk.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.up91.biz.data.entity.VerifyImgEntity;
import com.nd.hy.up91.sdk.provider.UP91Provider;

public class NDRegisterVerifyCode implements Action<VerifyImgEntity> {


    private String sessionId;

    /**
     * Leaves sessionId null, which execute forwards to the provider as is.
     */
    public NDRegisterVerifyCode() {
    }

    public NDRegisterVerifyCode(String sessionId) {

        this.sessionId = sessionId;
    }

    @Override
    public VerifyImgEntity execute() throws Exception {
        return UP91Provider.INSTANCE.getRegisterVerifyEntity(AppContextUtil.getContext(),sessionId);
    }
}
