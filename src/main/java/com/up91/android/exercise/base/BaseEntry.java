/*
 * Adds accessors and error checks over the inherited code, message and data. throwExceptionIfError
 * raises a checked BizException with the server's code and message, while getDataOrError runs the
 * inherited runtime check before returning the data.
 */
package com.up91.android.exercise.base;

/**
 * Envelope of every exercise API reply: {"Code":int,"Message":str,"Data":T}. Code 0 means OK.
 */
public class BaseEntry<T> extends com.nd.hy.android.hermes.assist.base.BaseEntry<T> {

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void throwExceptionIfError() throws BizException {
        if (code != 0) {
            throw new BizException(code, message);
        }
    }

    public T getDataOrError() {
        throwRuntimeExceptionIfError();
        return getData();
    }
}
