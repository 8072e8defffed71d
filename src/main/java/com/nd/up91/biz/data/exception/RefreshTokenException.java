/*
 * Signals a failed token refresh as a CustomRequestException; the no-argument form uses the fixed
 * message 鉴权失败 and the other form takes the caller's message.
 */
package com.nd.up91.biz.data.exception;

import com.foxykeep.datadroid.exception.CustomRequestException;

/**
 * 更换Token失败后的异常
 * 
 */
public class RefreshTokenException extends CustomRequestException {

    private final static String REFRESGTOKEN_FAILURE_TAG = "鉴权失败";
    
    public RefreshTokenException(){
        super(REFRESGTOKEN_FAILURE_TAG);
    }
    public RefreshTokenException(String detailMessage){
        super(detailMessage);
    }
}
