/*
 * Adds a check that turns any code other than the success code into a BizException carrying the
 * response's code and message.
 */
package com.nd.hy.up91.sdk.model;

import com.nd.up91.biz.data.exception.BizException;

/**
 * 接口返回的通用结构 {Code, Message, Data}，Code 为 0 表示成功
 */
public class BaseEntry<T> extends com.nd.hy.android.hermes.assist.base.BaseEntry<T> {

    public void throwExceptionIfError() throws BizException {
        if (code != ResultCode.Code.SUCCESS) {
            throw new BizException(code, message);
        }
    }
}
