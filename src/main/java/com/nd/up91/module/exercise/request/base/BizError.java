/*
 * Checked exception carrying a numeric business error code alongside its message; the code is
 * fixed at construction.
 */
package com.nd.up91.module.exercise.request.base;

/**
 * 服务端返回的业务错误：非零的 Code 及其 Message
 */
public class BizError extends Exception {

    private final int code;

    public BizError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
