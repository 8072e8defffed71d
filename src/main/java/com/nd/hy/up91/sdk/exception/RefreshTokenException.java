/*
 * Request exception raised when refreshing a token fails; the no-argument form supplies a fixed
 * failure text.
 */
package com.nd.hy.up91.sdk.exception;

import com.foxykeep.datadroid.exception.CustomRequestException;

/**
 * 刷新token 异常
 */
public class RefreshTokenException extends CustomRequestException {

    private static final String REFRESGTOKEN_FAILURE_TAG = "鉴权失败";

    public RefreshTokenException() {
        super(REFRESGTOKEN_FAILURE_TAG);
    }

    public RefreshTokenException(String detailMessage) {
        super(detailMessage);
    }
}
