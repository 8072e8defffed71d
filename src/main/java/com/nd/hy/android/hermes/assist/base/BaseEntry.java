package com.nd.hy.android.hermes.assist.base;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Envelope of an API reply: {"Code":int,"Message":str,"Data":T}. Code 0 means OK.
 */
public class BaseEntry<T> {
    @JsonProperty("Code")
    protected int code;
    @JsonProperty("Message")
    protected String message;
    @JsonProperty("Data")
    private T data;

    public T getData() {
        return data;
    }

    /**
     * Unchecked, so it can be thrown inside Rx functions.
     */
    public void throwRuntimeExceptionIfError() {
        if (code != 0) {
            throw new RuntimeException(message);
        }
    }
}
