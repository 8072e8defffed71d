package com.foxykeep.datadroid.service;

/**
 * Some request-related constants.
 *
 */
public interface RequestContants {

    /**
     * A status code that tells the callback receiver that a connection error occurred.
     */
    int ERROR_TYPE_CONNEXION = 1;

    /**
     * A status code that tells the callback receiver that some bad data was retrieved.
     */
    int ERROR_TYPE_DATA = 2;

    /**
     * A status code that tells the callback receiver that a custom error occurred.
     */
    int ERROR_TYPE_CUSTOM = 3;

    /**
     * An extra field for the receiver intent. It contains the connection error status code.<br/>
     * <br/>
     * The value is <code>com.nd.up91.core.request.extra.connectionErrorStatusCode</code>.
     */
    String RECEIVER_EXTRA_CONNECTION_ERROR_STATUS_CODE = "com.nd.up91.core.request.extra.connectionErrorStatusCode";

    /**
     * An extra field for the receiver intent. It contains the error code.<br/>
     * <br/>
     * The data is an Integer that contains one value of {@value #ERROR_TYPE_CONNEXION}, {@value #ERROR_TYPE_DATA} or {@value #ERROR_TYPE_CUSTOM}.<br/>
     * <br/>
     * The value is <code>com.nd.up91.core.request.extra.error</code>.
     */
    String RECEIVER_EXTRA_ERROR_TYPE = "com.nd.up91.core.request.extra.error";
}
