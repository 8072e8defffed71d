package com.up91.android.exercise.base;

import com.nd.hy.android.hermes.frame.action.SimpleOperation;

import retrofit.RetrofitError;

/**
 * Turns what an exercise action throws into the message its RequestCallback.onFail shows: the
 * server's message for a BizException, a network or server hint for a RetrofitError.
 */
public class RetrofitErrConverter implements SimpleOperation.ErrorConverter {

    @Override
    public String convert(Throwable throwable) {
        if (throwable instanceof BizException) {
            return throwable.getMessage();
        }
        if (throwable instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) throwable;
            switch (error.getKind()) {
                case NETWORK:
                    return "网络连接失败，请检查网络";
                case HTTP:
                    return "服务器异常(" + error.getResponse().getStatus() + ")";
                default:
                    return "数据解析失败";
            }
        }
        return throwable.getMessage();
    }
}
