/*
 * Business exception for an expired login session, always carrying status code 20005.
 */
package com.nd.hy.up91.sdk.exception;

import com.nd.up91.biz.data.exception.BizException;

/**
 * <p/>
 * 登录Session失效异常
 */
public class SessionInvalidException extends BizException {

    public static final int CODE = 20005;

    public SessionInvalidException(String message) {
        super(CODE, message);
    }
}
