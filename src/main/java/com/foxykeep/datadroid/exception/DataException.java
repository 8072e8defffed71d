package com.foxykeep.datadroid.exception;

/**
 * Thrown when the data the server sent cannot be read.
 */
public final class DataException extends Exception {

    private static final long serialVersionUID = -6031863210486494461L;

    public DataException(String msg) {
        super(msg);
    }

    public DataException(Throwable cause) {
        super(cause);
    }

    public DataException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
