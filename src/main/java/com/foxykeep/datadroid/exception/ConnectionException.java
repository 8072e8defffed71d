package com.foxykeep.datadroid.exception;

/**
 * Thrown when a request cannot reach the server or the server answers with an error status.
 */
public final class ConnectionException extends Exception {

    private static final long serialVersionUID = 4658308128254827562L;

    private String mRedirectionUrl;
    private int mStatusCode = -1;

    public ConnectionException(String msg) {
        super(msg);
    }

    public ConnectionException(String msg, String redirectionUrl) {
        super(msg);
        mRedirectionUrl = redirectionUrl;
        mStatusCode = 301;
    }

    public ConnectionException(String msg, int statusCode) {
        super(msg);
        mStatusCode = statusCode;
    }

    public ConnectionException(Throwable cause) {
        super(cause);
    }

    public String getRedirectionUrl() {
        return mRedirectionUrl;
    }

    /**
     * The HTTP status code, or -1 when no answer came back.
     */
    public int getStatusCode() {
        return mStatusCode;
    }
}
