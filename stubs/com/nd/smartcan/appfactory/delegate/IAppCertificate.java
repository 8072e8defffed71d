package com.nd.smartcan.appfactory.delegate;

/**
 * Stand-in for the app factory's application certificate (the app's key on the SDP platform).
 */
public interface IAppCertificate {
    String getAppKey();
}
