package com.foxykeep.datadroid.exception;

/**
 * Base of the errors an operation raises itself; the RequestService turns them into a result
 * Bundle through onCustomRequestException.
 */
public class CustomRequestException extends Exception {

    private static final long serialVersionUID = 4658308128254827562L;

    public CustomRequestException() {
        super();
    }

    public CustomRequestException(String msg) {
        super(msg);
    }

    public CustomRequestException(Throwable cause) {
        super(cause);
    }

    public CustomRequestException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
