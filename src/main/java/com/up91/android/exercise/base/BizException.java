package com.up91.android.exercise.base;

/**
 * 业务异常: the server answered with a non-zero Code.
 */
public class BizException extends com.nd.up91.biz.data.exception.BizException {

    public BizException(String message) {
        super(message);
    }

    public BizException(int code, String message) {
        super(code, message);
    }
}
