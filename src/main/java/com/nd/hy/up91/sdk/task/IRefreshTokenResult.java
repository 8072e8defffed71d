/*
 * Callback that receives true or false once a token refresh or a validity check has finished.
 */
package com.nd.hy.up91.sdk.task;

public interface IRefreshTokenResult {
    void onRefreshTokenSuccess(boolean isSuccess);
}
