package com.nd.hy.up91.sdk.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.up91.biz.data.exception.BizException;

/**
 * 接口返回的通用结构 {Code, Message, Data}，Code 为 0 表示成功
 */
public class BaseEntry<T> {

    @JsonProperty("Code")
    private int code;

    @JsonProperty("Message")
    private String message;

    @JsonProperty("Data")
    private T data;

    public void throwExceptionIfError() throws BizException {
        if (code != 0) {
            throw new BizException(code, message);
        }
    }

    public T getData() {
        return data;
    }
}
