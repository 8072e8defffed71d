package com.up91.android.exercise.base;

import com.nd.hy.android.hermes.frame.exception.CustomRequestException;

/**
 * 业务异常: the server answered with a non-zero Code.
 */
public class BizException extends CustomRequestException {
    /**
     * 错误码
     */
    private int code;

    private String message;

    private static final String DEFAULT_MESSAGE = "操作失败，请重试";

    public BizException(String message) {
        this(-1, message);
    }

    public BizException(int code, String message) {
        this.code = code;
        this.message = message == null ? DEFAULT_MESSAGE : message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
