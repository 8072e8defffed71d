/*
 * Action that trades a stored refresh token for a new access token through the provider, using the
 * application context.
 */
package com.nd.hy.up91.sdk.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.provider.UP91Provider;

public class RefreshUserTokenAction implements Action<AccessToken> {

    String   refreshToken;

    /**
     * refreshToken is package-private and stays null after this constructor unless set directly.
     */
    public RefreshUserTokenAction() {
    }

    public RefreshUserTokenAction(String refreshToken) {
        this.refreshToken = refreshToken;
    }
    @Override
    public AccessToken execute() throws Exception {
        return UP91Provider.INSTANCE.refreshAccessToken(AppContextUtil.getContext(),refreshToken);
    }
}
