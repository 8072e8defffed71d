/*
 * Runs UP91Provider.refreshAccessToken on a SafeAsyncTask and reports the outcome to an optional
 * IRefreshTokenResult. The callback gets true when call completes without throwing and false when
 * it throws. ValidateAccessTokenUtil uses the three-argument constructor when the caller waits for
 * the result, and the two-argument one for a background refresh with no callback.
 */
package com.nd.hy.up91.sdk.task;

import android.content.Context;

import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.provider.UP91Provider;

/**
 * @des //刷新token线程
 * @PackageName com.nd.hy.up91.sdk.task
 */
public class RefreshAccessTokenTask extends SafeAsyncTask<AccessToken> {

    private String refreshToken;
    private IRefreshTokenResult iRefreshTokenResult;
    private Context context;


    /**
     * 刷新accessToken
     * @param refreshToken 传入刷新accessToken的引用
     * @param iRefreshTokenResult 传入一个回调，返回刷新后的结果，可能成功或失败
     */
    public RefreshAccessTokenTask(String refreshToken, Context context,IRefreshTokenResult iRefreshTokenResult) {
        this.refreshToken = refreshToken;
        this.context = context;
        this.iRefreshTokenResult = iRefreshTokenResult;

    }

    /**
     * Leaves the callback null, so the refresh runs without reporting back.
     */
    public RefreshAccessTokenTask(String refreshToken, Context context) {
        this.refreshToken = refreshToken;
        this.context = context;
    }





    @Override
    public AccessToken call() throws Exception {
        // Runs off the calling thread; an exception thrown here is routed to onException.
        return UP91Provider.INSTANCE.refreshAccessToken(context,refreshToken);
    }

    @Override
    protected void onSuccess(AccessToken accessToken) throws Exception {
        // The superclass handler runs before the listener is told, in both the success and the
        // failure path.
        super.onSuccess(accessToken);
        // The null check is needed because the two-argument constructor never sets a callback.
        if (iRefreshTokenResult!=null){
            iRefreshTokenResult.onRefreshTokenSuccess(true);
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        if (iRefreshTokenResult!=null){
            iRefreshTokenResult.onRefreshTokenSuccess(false);
        }
    }
}
