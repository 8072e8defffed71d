package com.nd.smartcan.core.restful;

/**
 * Stand-in for the SDP restful layer's request failure.
 */
public class ResourceException extends Exception {
    public ResourceException(String message) {
        super(message);
    }
}
